/*
 * Opts a view out of the platform's automatic force-dark rendering.
 */
package androidx.compose.ui.graphics;

import android.view.View;

public final class ForceDarkOffApi29 {
    public static void disallowForceDark(View view) {
        view.setForceDarkAllowed(false);
    }
}
