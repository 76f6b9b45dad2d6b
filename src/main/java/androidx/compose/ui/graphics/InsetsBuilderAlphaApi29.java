/*
 * Static helpers that create an empty window insets builder and set a render node's alpha.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.view.WindowInsets;

public final class InsetsBuilderAlphaApi29 {
    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static void d() {
    }

    public static void setAlpha(RenderNode RenderNode, float alpha) {
        RenderNode.setAlpha(alpha);
    }
}
