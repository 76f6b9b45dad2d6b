/*
 * Static helpers that return the DARKEN blend mode's ordinal and reset a render node's pivot to
 * its default.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class DarkenResetPivotApi29 {
    public static int darkenOrdinal() {
        return android.graphics.BlendMode.DARKEN.ordinal();
    }

    public static void resetPivot(RenderNode RenderNode) {
        RenderNode.resetPivot();
    }
}
