package androidx.compose.ui.graphics;

import android.view.View;

public final class t {
    public static void e(View view) {
        // Opts this view out of automatic force-dark recoloring.
        view.setForceDarkAllowed(false);
    }
}
