/*
 * Overrides b to make both bars fully transparent, ignoring the style colours passed in. It hands
 * the window to d0_2.d and e0_2.d before setting the light-appearance flags from the darkness
 * values. Cutout handling still comes from c0_2's a.
 */
package androidx.activity

import android.graphics.Color
import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

open class f0_2 : c0_2() {

    override fun b(statusBarStyle: u0_2, navigationBarStyle: u0_2,
                   window: Window, view: View, statusBarIsDark: Boolean, navigationBarIsDark: Boolean) {
        @Suppress("DEPRECATION") WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        d0_2.d(window)
        e0_2.d(window)
        val windowInsetsController = WindowInsetsControllerCompat(window, view)
        windowInsetsController.isAppearanceLightStatusBars = !statusBarIsDark
        windowInsetsController.isAppearanceLightNavigationBars = !navigationBarIsDark
    }
}
