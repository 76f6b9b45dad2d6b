package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class b_2 {
    public static int a() {
        return android.graphics.BlendMode.SATURATION.ordinal();
    }

    /**
     * The color is a packed ARGB int, as the RenderNode spot shadow expects.
     */
    public static void e(RenderNode RenderNode, int color) {
        RenderNode.setSpotShadowColor(color);
    }
}
