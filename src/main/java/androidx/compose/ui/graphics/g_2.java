package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class g_2 {
    public static int b() {
        return android.graphics.BlendMode.PLUS.ordinal();
    }

    public static void d(RenderNode RenderNode, int offset) {
        // Shifts top and bottom by the same offset, so the height stays the same.
        RenderNode.offsetTopAndBottom(offset);
    }
}
