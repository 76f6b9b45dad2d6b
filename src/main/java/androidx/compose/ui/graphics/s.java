package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class s {
    public static void c(RenderNode RenderNode, android.graphics.Outline outline) {
        // The outline drives the shadow shape and, when enabled, outline clipping.
        RenderNode.setOutline(outline);
    }
}
