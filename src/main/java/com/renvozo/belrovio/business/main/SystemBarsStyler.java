package com.renvozo.belrovio.business.main;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.view.o1_2;

import com.renvozo.belrovio.foundation.web.WebDisplayMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.navigation3.runtime.NavKey;

/**
 * Styles the system bars of the activity window for the current destination.
 */
public final class SystemBarsStyler implements Function0 {
    public final Activity activity;
    public final NavKey displayState;
    public final boolean lightStatusBars;
    public final boolean darkNavigationBars;

    public SystemBarsStyler(Activity activity, NavKey destination, boolean z, boolean z2) {
        this.activity = activity;
        this.displayState = destination;
        this.lightStatusBars = z;
        this.darkNavigationBars = z2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Activity activity = this.activity;
        // A missing activity or window makes the call a no-op.
        if (activity == null) {
            return Unit.INSTANCE;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return Unit.INSTANCE;
        }
        View decor = window.getDecorView();
        androidx.core.view.d0_2 controller = new androidx.core.view.d0_2(decor);
        // The wrapper choice depends only on SDK_INT: 35 and up, 30 to 34, or below 30.
        int i = Build.VERSION.SDK_INT;
        o1_2.g_2 windowInsetsController;
        if (i >= 35) {
            windowInsetsController = new o1_2.f(window, controller);
        } else if (i >= 30) {
            windowInsetsController = new o1_2.d_2(window, controller);
        } else {
            windowInsetsController = new o1_2.c_2(window, controller);
        }
        NavKey displayStateVal = this.displayState;
        // Only a WebPage in FULLSCREEN mode takes the first branch; null or any other destination
        // calls g().
        WebPage webPage = displayStateVal instanceof WebPage ? (WebPage) displayStateVal : null;
        if ((webPage != null ? webPage.displayMode : null) == WebDisplayMode.FULLSCREEN) {
            windowInsetsController.a();
            windowInsetsController.f();
        } else {
            windowInsetsController.g();
        }
        windowInsetsController.e(this.lightStatusBars);
        // Runs in both branches and passes the inverse of darkNavigationBars.
        windowInsetsController.d(!this.darkNavigationBars);
        return Unit.INSTANCE;
    }
}
