/*
 * Used on the newest API levels: b turns off decor fitting, then checks the window's layout.
 * Unless the window wraps content in both dimensions and lacks FLAG_LAYOUT_IN_SCREEN, it makes
 * both bars transparent and attaches an EdgeOverlayLayout holding four EdgeOverlay entries to the
 * decor view. It then passes the window to e0_2.d and sets light-appearance flags from the
 * darkness values. Cutout mode comes from g0_2's a.
 */
package androidx.activity

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import overlay.EdgeOverlay
import overlay.EdgeOverlayLayout

class h0_2 : g0_2() {

    override fun b(statusBarStyle: u0_2, navigationBarStyle: u0_2,
                   window: Window, view: View, statusBarIsDark: Boolean, navigationBarIsDark: Boolean) {
        @Suppress("DEPRECATION") WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowLayoutParams = window.attributes
        // Adds the edge overlays unless the window is an unflagged wrap-content window.
        if (windowLayoutParams.flags and WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN != 0 ||
            windowLayoutParams.width != WindowManager.LayoutParams.WRAP_CONTENT ||
            windowLayoutParams.height != WindowManager.LayoutParams.WRAP_CONTENT
        ) {
            // Example: a MATCH_PARENT-width window reaches here even without the flag, while a
            // content-wrapping window without it keeps its bar colours and gets no overlay.
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            // The view must be a ViewGroup or this cast throws ClassCastException; a0_2 passes the
            // decor view.
            val parent = view as ViewGroup
            val context = parent.context
            val addedView = EdgeOverlayLayout(context,
                listOf(
                    *arrayOf(
                        EdgeOverlay(2, 0),
                        EdgeOverlay(1, 0),
                        EdgeOverlay(4, 0),
                        EdgeOverlay(8, 0),
                    )
                )
            )
            // No earlier overlay is looked for, so each qualifying call adds another child.
            parent.addView(addedView)
        }
        e0_2.d(window)
        val windowInsetsController = WindowInsetsControllerCompat(window, view)
        windowInsetsController.isAppearanceLightStatusBars = !statusBarIsDark
        windowInsetsController.isAppearanceLightNavigationBars = !navigationBarIsDark
    }
}
