/*
 * Static wrapper that passes a horizontal scale factor straight to a RenderNode.
 */
package androidx.compose.foundation.layout;

import android.graphics.RenderNode;

public final class RenderNodeScaleApi29 {
    public static void setScaleX(RenderNode node, float scaleX) {
        node.setScaleX(scaleX);
    }
}
