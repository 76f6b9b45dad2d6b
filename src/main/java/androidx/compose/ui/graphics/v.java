package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class v {
    public static void c(RenderNode RenderNode) {
        // Declares that content may overlap, so alpha needs an offscreen layer.
        RenderNode.setHasOverlappingRendering(true);
    }
}
