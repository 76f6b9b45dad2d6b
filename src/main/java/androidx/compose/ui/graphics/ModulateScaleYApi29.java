/*
 * Static helpers that return the MODULATE blend mode's ordinal and set a render node's Y scale.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class ModulateScaleYApi29 {
    public static int modulateOrdinal() {
        return android.graphics.BlendMode.MODULATE.ordinal();
    }

    public static void setScaleY(RenderNode RenderNode, float scaleY) {
        RenderNode.setScaleY(scaleY);
    }
}
