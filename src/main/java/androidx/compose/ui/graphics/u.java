package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class u {
    public static void d(RenderNode RenderNode, android.graphics.Paint paint) {
        // true forces offscreen rendering through a layer that applies this paint.
        RenderNode.setUseCompositingLayer(true, paint);
    }
}
