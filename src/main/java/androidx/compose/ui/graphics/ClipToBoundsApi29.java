/*
 * Sets whether a render node clips its drawing to its own bounds.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class ClipToBoundsApi29 {
    public static void setClipToBounds(RenderNode RenderNode, boolean clip) {
        RenderNode.setClipToBounds(clip);
    }
}
