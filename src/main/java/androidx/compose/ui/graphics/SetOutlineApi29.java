/*
 * Sets the outline of a render node, which is used for shadows and outline clipping.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class SetOutlineApi29 {
    public static void setOutline(RenderNode RenderNode, android.graphics.Outline outline) {
        RenderNode.setOutline(outline);
    }
}
