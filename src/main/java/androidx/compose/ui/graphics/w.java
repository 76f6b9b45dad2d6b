package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class w {
    public static int a() {
        return android.graphics.BlendMode.MODULATE.ordinal();
    }

    /**
     * A scale of 1 leaves the height unchanged.
     */
    public static void b(RenderNode RenderNode, float scaleY) {
        RenderNode.setScaleY(scaleY);
    }
}
