/*
 * Sets insets on a running insets animation controller with alpha fixed at 1.0 and progress
 * fraction 0, so only the inset values change.
 */
package androidx.compose.foundation.layout;

import android.graphics.Insets;
import android.view.WindowInsetsAnimationController;

public final class InsetsAnimationControllerApi30 {
    public static void setInsets(WindowInsetsAnimationController windowInsetsAnimationController, Insets insets) {
        windowInsetsAnimationController.setInsetsAndAlpha(insets, 1.0f, 0.0f);
    }
}
