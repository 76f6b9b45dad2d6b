/*
 * Static helpers that return the OVERLAY blend mode's ordinal and set a render node's rotation
 * around the X axis.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class OverlayRotationXApi29 {
    public static int overlayOrdinal() {
        return android.graphics.BlendMode.OVERLAY.ordinal();
    }

    public static void setRotationX(RenderNode RenderNode, float rotationX) {
        RenderNode.setRotationX(rotationX);
    }
}
