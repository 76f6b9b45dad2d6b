/*
 * Static helpers that return the COLOR blend mode's ordinal, create a Binder tagged for the
 * rear-display window area, and set a render node's Y translation.
 */
package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.os.Binder;

public final class ColorBinderTranslationYApi29 {
    public static int colorOrdinal() {
        return android.graphics.BlendMode.COLOR.ordinal();
    }

    public static Binder newRearDisplayBinder() {
        return new Binder("WINDOW_AREA_REAR_DISPLAY");
    }

    public static void setTranslationY(RenderNode RenderNode, float translationY) {
        RenderNode.setTranslationY(translationY);
    }
}
