package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class a_2 {
    public static int a() {
        return android.graphics.BlendMode.HUE.ordinal();
    }

    /**
     * Takes left, top, right and bottom in pixels. RenderNode needs API 29.
     */
    public static void e(RenderNode RenderNode, int left, int top, int right, int bottom) {
        RenderNode.setPosition(left, top, right, bottom);
    }
}
