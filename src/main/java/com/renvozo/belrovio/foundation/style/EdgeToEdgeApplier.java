package com.renvozo.belrovio.foundation.style;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.compose.ui.graphics.b0_2;
import androidx.core.view.d0_2;
import androidx.core.view.o1_2;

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
        o1_2.g_2 insetsController;
        // Does nothing when disabled, when there is no activity, or when the activity has no
        // window yet.
        if (this.enabled) {
            Activity activity = this.activity;
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    d0_2 keyboardController = new d0_2(decorView);
                    int i = Build.VERSION.SDK_INT;
                    // Pick the insets controller implementation matching the running API level
                    if (i >= 35) {
                        insetsController = new o1_2.f(window, keyboardController);
                    } else if (i >= 30) {
                        insetsController = new o1_2.d_2(window, keyboardController);
                    } else {
                        insetsController = new o1_2.c_2(window, keyboardController);
                    }
                    insetsController.e(true);
                    insetsController.d(true);
                    // This API check is separate from the one above, so levels 29 and up all get
                    // this call, including level 29, which used the oldest controller.
                    if (Build.VERSION.SDK_INT >= 29) {
                        b0_2.f(window);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
