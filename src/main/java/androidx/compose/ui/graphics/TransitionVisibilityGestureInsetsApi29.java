/*
 * Static helpers that set a view's transition visibility and set system gesture insets on a window
 * insets builder.
 */
package androidx.compose.ui.graphics;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

public final class TransitionVisibilityGestureInsetsApi29 {
    /**
     * The visibility comes first and the view second, the reverse of the usual receiver-first
     * order.
     */
    public static void setTransitionVisibility(int visibility, View view) {
        view.setTransitionVisibility(visibility);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }
}
