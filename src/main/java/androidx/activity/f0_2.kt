package androidx.activity

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.view.o1_2
import androidx.core.view.y0

open class f0_2 : c0_2() {

    override fun b(statusBarStyle: u0_2, navigationBarStyle: u0_2,
                   window: Window, view: View, statusBarIsDark: Boolean, navigationBarIsDark: Boolean) {
        @Suppress("DEPRECATION") y0.a(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        d0_2.d(window)
        e0_2.d(window)
        val viewHelper = androidx.core.view.d0_2(view)
        val windowInsetsController: o1_2.g_2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            o1_2.f(window, viewHelper)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            o1_2.d_2(window, viewHelper)
        } else {
            o1_2.c_2(window, viewHelper)
        }
        windowInsetsController.e(!statusBarIsDark)
        windowInsetsController.d(!navigationBarIsDark)
    }
}
