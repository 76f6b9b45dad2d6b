package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class y_2 {
    public static int a() {
        return android.graphics.BlendMode.SCREEN.ordinal();
    }

    public static void b(RenderNode RenderNode) {
        // With no overlap, alpha can be applied without an offscreen layer.
        RenderNode.setHasOverlappingRendering(false);
    }
}
