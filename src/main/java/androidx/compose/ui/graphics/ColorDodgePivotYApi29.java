/*
 * Static helpers that return the COLOR_DODGE blend mode's ordinal and set a render node's pivot Y.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class ColorDodgePivotYApi29 {
    public static int colorDodgeOrdinal() {
        return android.graphics.BlendMode.COLOR_DODGE.ordinal();
    }

    public static void setPivotY(RenderNode RenderNode, float pivotY) {
        RenderNode.setPivotY(pivotY);
    }
}
