package androidx.activity

import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.view.o1_2
import androidx.core.view.y0

open class b0_2 {

    open fun a(window: Window) {
    }

    open fun b(statusBarStyle: u0_2, navigationBarStyle: u0_2,
               window: Window, view: View, statusBarIsDark: Boolean, navigationBarIsDark: Boolean) {
        @Suppress("DEPRECATION") y0.a(window, false)
        window.statusBarColor =
            if (statusBarIsDark) statusBarStyle.b else statusBarStyle.a
        window.navigationBarColor =
            if (navigationBarIsDark) navigationBarStyle.b else navigationBarStyle.a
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
