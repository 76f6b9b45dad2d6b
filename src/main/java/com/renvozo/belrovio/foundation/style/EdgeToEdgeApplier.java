/*
 * Styles an activity's window bars for light backgrounds when enabled. It switches status and
 * navigation bar icons to the dark appearance, and from API 29 it turns off the navigation bar
 * contrast scrim.
 */
package com.renvozo.belrovio.foundation.style;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.compose.ui.graphics.MixedApi29Outlines;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class EdgeToEdgeApplier implements Function0 {
    public final Activity activity;
    public final boolean enabled;

    public EdgeToEdgeApplier(boolean z, Activity activity) {
        this.enabled = z;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // When disabled, the call leaves the window as it is.
        if (this.enabled) {
            Activity activity = this.activity;
            // A null activity or window makes the call return without styling anything.
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    // The controller matching the running API level: dark icons on both bars.
                    WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
                    insetsController.setAppearanceLightStatusBars(true);
                    insetsController.setAppearanceLightNavigationBars(true);
                    // The contrast call needs API 29 or later, so older devices keep their default
                    // navigation bar treatment.
                    if (Build.VERSION.SDK_INT >= 29) {
                        MixedApi29Outlines.disableNavigationBarContrast(window);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
