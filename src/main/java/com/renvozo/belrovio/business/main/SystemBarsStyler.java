/*
 * Applies system bar visibility and appearance to an Activity's window, based on the current
 * navigation destination and two appearance flags. Each invoke resolves the window's insets
 * controller again and sets visibility first. It then always applies the status bar and navigation
 * bar appearance, so the result depends only on the captured values.
 */
package com.renvozo.belrovio.business.main;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.renvozo.belrovio.foundation.web.WebDisplayMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.navigation3.runtime.NavKey;

public final class SystemBarsStyler implements Function0 {
    public final Activity activity;
    public final NavKey displayState;
    public final boolean lightStatusBars;
    /**
     * Inverted when applied: true turns off light navigation-bar appearance.
     */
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
        // A null activity or a null window makes invoke return without touching any bars.
        if (activity == null) {
            return Unit.INSTANCE;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return Unit.INSTANCE;
        }
        View decor = window.getDecorView();
        // The controller is bound to this window's decor view, so later hide and show calls affect
        // only this window.
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, decor);
        NavKey displayStateVal = this.displayState;
        // Only a WebPage in FULLSCREEN mode takes the first branch; null or any other destination
        // shows the system bars.
        WebPage webPage = displayStateVal instanceof WebPage ? (WebPage) displayStateVal : null;
        if ((webPage != null ? webPage.getDisplayMode() : null) == WebDisplayMode.FULLSCREEN) {
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            // While hidden, a swipe from the edge shows the bars for a short time without leaving
            // fullscreen.
            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            windowInsetsController.show(WindowInsetsCompat.Type.systemBars());
        }
        // Runs after both branches, so the appearance flags are applied even while the bars are
        // hidden.
        windowInsetsController.setAppearanceLightStatusBars(this.lightStatusBars);
        // The flag is negated here: darkNavigationBars = true gives false, which turns off light
        // appearance for the navigation bar.
        windowInsetsController.setAppearanceLightNavigationBars(!this.darkNavigationBars);
        return Unit.INSTANCE;
    }
}
