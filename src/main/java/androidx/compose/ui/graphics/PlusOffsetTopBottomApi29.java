/*
 * Static helpers that return the PLUS blend mode's ordinal and shift a render node's top and
 * bottom edges by an offset.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class PlusOffsetTopBottomApi29 {
    public static int plusOrdinal() {
        return android.graphics.BlendMode.PLUS.ordinal();
    }

    public static void offsetTopAndBottom(RenderNode RenderNode, int offset) {
        RenderNode.offsetTopAndBottom(offset);
    }
}
