/*
 * Sets up edge-to-edge system bars for an activity's window. It builds a status-bar style and a
 * navigation-bar style, each with a (Resources) -> Boolean function from t0_2(0). It evaluates
 * both functions against the decor view's resources and hands the results to an implementation
 * chosen by API level. That implementation is created on the first call, kept in the shared field
 * c and reused afterwards.
 */
package androidx.activity

import android.content.res.Resources
import android.graphics.Color
import android.os.Build

object a0_2 {

    /**
     * Null until the first call to a; every branch yields a c0_2 subtype, since h0_2, g0_2 and
     * f0_2 all descend from it.
     */
    @JvmField
    var c: c0_2? = null

    /**
     * White at alpha 230 of 255.
     */
    @JvmField
    val a: Int = Color.argb(230, 255, 255, 255)

    /**
     * Grey (27, 27, 27) at alpha 128 of 255.
     */
    @JvmField
    val b: Int = Color.argb(128, 27, 27, 27)

    @JvmStatic
    fun a(activity: q) {
        val statusBarDarkMode: (Resources) -> Boolean = t0_2(0)
        // Both colours are 0, which as ARGB equals Color.TRANSPARENT.
        val statusBarStyle = u0_2(0, 0, statusBarDarkMode)
        val navigationBarDarkMode: (Resources) -> Boolean = t0_2(0)
        val navigationBarStyle = u0_2(a, b, navigationBarDarkMode)

        val view = activity.window.decorView
        val statusBarIsDark = statusBarDarkMode.invoke(view.resources)
        val navigationBarIsDark = navigationBarDarkMode.invoke(view.resources)

        // Picks the implementation for the running API level once and caches it.
        var impl = c
        // Example: API 34 is at least R (30) but below 35, so g0_2 is chosen; API 29 gives f0_2
        // and anything lower gives c0_2.
        if (impl == null) {
            impl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                h0_2()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                g0_2()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                f0_2()
            } else {
                c0_2()
            }
            c = impl
        }

        impl.b(
            statusBarStyle, navigationBarStyle, activity.window, view, statusBarIsDark,
            navigationBarIsDark
        )
        // Runs after b, on the same window.
        impl.a(activity.window)
    }
}
