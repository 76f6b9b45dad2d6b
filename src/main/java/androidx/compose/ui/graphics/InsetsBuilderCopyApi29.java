/*
 * Creates a window insets builder that starts from the values of an existing WindowInsets.
 */
package androidx.compose.ui.graphics;

import android.view.WindowInsets;

public final class InsetsBuilderCopyApi29 {
    public static WindowInsets.Builder newInsetsBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }
}
