/*
 * Static helpers that return the HUE blend mode's ordinal and set a render node's left, top, right
 * and bottom bounds.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class HueSetPositionApi29 {
    public static int hueOrdinal() {
        return android.graphics.BlendMode.HUE.ordinal();
    }

    public static void setPosition(RenderNode RenderNode, int left, int top, int right, int bottom) {
        RenderNode.setPosition(left, top, right, bottom);
    }
}
