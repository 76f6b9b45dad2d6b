package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class m_2 {
    /**
     * Clips to the node's own bounds, separately from outline clipping.
     */
    public static void f(RenderNode RenderNode, boolean clip) {
        RenderNode.setClipToBounds(clip);
    }
}
