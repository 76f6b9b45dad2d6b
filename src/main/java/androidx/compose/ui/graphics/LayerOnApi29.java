/*
 * Turns on a render node's compositing layer and draws it with the given paint.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class LayerOnApi29 {
    public static void useCompositingLayer(RenderNode RenderNode, android.graphics.Paint paint) {
        RenderNode.setUseCompositingLayer(true, paint);
    }
}
