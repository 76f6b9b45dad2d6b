/*
 * Thin static wrappers around Android 11 (API 30) platform calls: one reads the SDK extension
 * level for R, the other starts a window-insets animation that the caller drives.
 */
package androidx.compose.foundation.layout;

import android.os.CancellationSignal;
import android.os.ext.SdkExtensions;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsController;

public final class Api30Outlines {
    public static int sdkExtensionVersionR() {
        return SdkExtensions.getExtensionVersion(30);
    }

    public static void controlWindowInsetsAnimation(WindowInsetsController windowInsetsController, int types, CancellationSignal cancellationSignal, WindowInsetsAnimationControlListener windowInsetsAnimationControlListener) {
        // Passes -1 as the duration, meaning no fixed length, and passes no interpolator, so
        // progress comes from whoever uses the controller that the listener receives.
        windowInsetsController.controlWindowInsetsAnimation(types, -1L, null, cancellationSignal, windowInsetsAnimationControlListener);
    }
}
