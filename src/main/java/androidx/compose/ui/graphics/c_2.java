package androidx.compose.ui.graphics;

import android.graphics.RenderNode;
import android.os.Binder;

public final class c_2 {
    public static int a() {
        return android.graphics.BlendMode.COLOR.ordinal();
    }

    public static Binder e() {
        // The descriptor string labels this Binder token. Binder(String) needs API 29.
        return new Binder("WINDOW_AREA_REAR_DISPLAY");
    }

    public static void g(RenderNode RenderNode, float translationY) {
        RenderNode.setTranslationY(translationY);
    }
}
