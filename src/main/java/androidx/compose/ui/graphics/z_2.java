package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class z_2 {
    public static int a() {
        return android.graphics.BlendMode.OVERLAY.ordinal();
    }

    public static void b(RenderNode RenderNode, float rotationX) {
        // Rotates about the X axis, in degrees.
        RenderNode.setRotationX(rotationX);
    }
}
