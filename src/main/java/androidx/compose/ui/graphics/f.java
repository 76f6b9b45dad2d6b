package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class f {
    public static int a() {
        return android.graphics.BlendMode.XOR.ordinal();
    }

    public static void d(RenderNode RenderNode) {
        // Passing false with a null paint stops forcing a layer and clears its paint.
        RenderNode.setUseCompositingLayer(false, null);
    }
}
