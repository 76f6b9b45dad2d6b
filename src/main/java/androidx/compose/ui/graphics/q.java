package androidx.compose.ui.graphics;

import android.view.WindowInsets;

public final class q {
    public static WindowInsets.Builder c(WindowInsets windowInsets) {
        // Starts the builder from the values of the given insets.
        return new WindowInsets.Builder(windowInsets);
    }
}
