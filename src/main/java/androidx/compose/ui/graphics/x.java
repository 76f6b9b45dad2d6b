package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class x {
    public static int a() {
        return android.graphics.BlendMode.CLEAR.ordinal();
    }

    public static void b(RenderNode RenderNode, android.graphics.Paint paint) {
        // The layer is not forced, but the paint still applies if a layer is used.
        RenderNode.setUseCompositingLayer(false, paint);
    }
}
