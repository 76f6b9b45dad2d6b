/*
 * Static helpers that return the SCREEN blend mode's ordinal and mark a render node as having no
 * overlapping rendering.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class ScreenNoOverlapApi29 {
    public static int screenOrdinal() {
        return android.graphics.BlendMode.SCREEN.ordinal();
    }

    public static void setNoOverlapping(RenderNode RenderNode) {
        RenderNode.setHasOverlappingRendering(false);
    }
}
