/*
 * Base styling that turns off decor fitting so the window draws behind the bars. It paints each
 * bar with its style's b colour when that bar is dark and its a colour otherwise. It then sets
 * each bar's light-appearance flag to the inverse of its darkness, while a does nothing.
 */
package androidx.activity

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

open class b0_2 {

    open fun a(window: Window) {
    }

    open fun b(statusBarStyle: u0_2, navigationBarStyle: u0_2,
               window: Window, view: View, statusBarIsDark: Boolean, navigationBarIsDark: Boolean) {
        @Suppress("DEPRECATION") WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor =
            if (statusBarIsDark) statusBarStyle.b else statusBarStyle.a
        window.navigationBarColor =
            if (navigationBarIsDark) navigationBarStyle.b else navigationBarStyle.a
        val windowInsetsController = WindowInsetsControllerCompat(window, view)
        // Light icons are requested exactly when the bar is not dark.
        windowInsetsController.isAppearanceLightStatusBars = !statusBarIsDark
        windowInsetsController.isAppearanceLightNavigationBars = !navigationBarIsDark
    }
}
