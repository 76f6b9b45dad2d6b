package androidx.compose.ui.graphics;

import android.graphics.RenderNode;

public final class c0_2 {
    public static int a() {
        return android.graphics.BlendMode.COLOR_DODGE.ordinal();
    }

    /**
     * An explicit pivot overrides the default center pivot until it is reset.
     */
    public static void b(RenderNode RenderNode, float pivotY) {
        RenderNode.setPivotY(pivotY);
    }
}
