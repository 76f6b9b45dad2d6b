/*
 * Static helpers that return the XOR blend mode's ordinal and turn off a render node's compositing
 * layer, passing no paint.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class XorLayerOffApi29 {
    public static int xorOrdinal() {
        return android.graphics.BlendMode.XOR.ordinal();
    }

    public static void stopCompositingLayer(RenderNode RenderNode) {
        RenderNode.setUseCompositingLayer(false, null);
    }
}
