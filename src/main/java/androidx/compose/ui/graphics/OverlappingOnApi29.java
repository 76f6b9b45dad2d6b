/*
 * Marks a render node as having overlapping rendering.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class OverlappingOnApi29 {
    public static void setOverlapping(RenderNode RenderNode) {
        RenderNode.setHasOverlappingRendering(true);
    }
}
