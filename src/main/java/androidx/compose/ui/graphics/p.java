package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.view.WindowInsets;

public final class p {
    public static WindowInsets.Builder c() {
        return new WindowInsets.Builder();
    }

    public static void d() {
    }

    public static void e(RenderNode RenderNode, float alpha) {
        // Alpha is expected in the range 0 to 1.
        RenderNode.setAlpha(alpha);
    }
}
