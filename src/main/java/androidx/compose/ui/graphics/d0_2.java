package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class d0_2 {
    public static int b() {
        return android.graphics.BlendMode.SOFT_LIGHT.ordinal();
    }

    public static RenderNode d() {
        // The name only labels the node in debugging tools.
        return new RenderNode("graphicsLayer");
    }
}
