/*
 * Static helpers that return the ordinal of the platform CLEAR blend mode and turn off a render
 * node's compositing layer while passing a paint.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class ClearLayerPaintApi29 {
    public static int clearOrdinal() {
        return android.graphics.BlendMode.CLEAR.ordinal();
    }

    public static void setLayerPaint(RenderNode RenderNode, android.graphics.Paint paint) {
        RenderNode.setUseCompositingLayer(false, paint);
    }
}
