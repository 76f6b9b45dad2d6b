/*
 * Thin static wrappers over platform graphics calls.
 */
package androidx.compose.foundation;

import android.graphics.BlendMode;
import android.graphics.RenderNode;

public final class r0_2 {

    /**
     * Returns the enum position of DST_OUT via ordinal().
     */
    public static int b() {
        return BlendMode.DST_OUT.ordinal();
    }

    /**
     * Shifts the render node horizontally by value.
     */
    public static void d(RenderNode node, int value) {
        node.offsetLeftAndRight(value);
    }
}
