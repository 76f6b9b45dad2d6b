package app.billing.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** The screen's size and kind, as the pay windows lay out their lists and banners. */
object ScreenUtils {

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** A tablet: the screen's size class is large or more. */
    @JvmStatic
    fun isPad(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    /** The activity's window shows the system navigation bar. */
    @JvmStatic
    fun hasNavigationBar(activity: Activity): Boolean =
        ViewCompat.getRootWindowInsets(activity.window.decorView)
            ?.isVisible(WindowInsetsCompat.Type.navigationBars()) == true
}
