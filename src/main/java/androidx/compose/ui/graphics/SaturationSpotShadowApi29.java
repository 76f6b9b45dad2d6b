/*
 * Static helpers that return the SATURATION blend mode's ordinal and set the spot shadow color of
 * a render node.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class SaturationSpotShadowApi29 {
    public static int saturationOrdinal() {
        return android.graphics.BlendMode.SATURATION.ordinal();
    }

    public static void setSpotShadowColor(RenderNode RenderNode, int color) {
        RenderNode.setSpotShadowColor(color);
    }
}
