/*
 * Static helpers that return the SOFT_LIGHT blend mode's ordinal and create a render node named
 * "graphicsLayer".
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class SoftLightLayerNodeApi29 {
    public static int softLightOrdinal() {
        return android.graphics.BlendMode.SOFT_LIGHT.ordinal();
    }

    public static RenderNode newGraphicsLayerNode() {
        return new RenderNode("graphicsLayer");
    }
}
