/*
 * Runs one of five one-argument bodies chosen by kind, casting the captured target and the
 * argument before acting on them. Kinds 0, 1 and 3 hand off to a static helper or a constructor.
 * Kind 2 restyles a view from the target's theme, and any kind above 3 reports a stopped activity
 * to a listener.
 */
package androidx.compose.foundation.lazy.grid

import android.app.Activity
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import androidx.compose.foundation.lazy.layout.LazyLayoutCacheWindow
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.banner.BannerIndicator
import com.renvozo.belrovio.business.main.web.AppWebControllerStore
import com.renvozo.belrovio.business.main.web.AppWebControllerStoreDisposer

/** Merged one-argument lambdas with one captured value; [kind] picks the body to run. */
class y_2(
    val target: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> LazyGridState.Companion.d(target as LazyLayoutCacheWindow, value as List<Nothing>)
            1 -> AccountSdkLoginSmsActivity.onBindFailed(target as AccountSdkLoginSmsActivity, value as Int)
            2 -> {
                val view = target as ContextThemeWrapper
                val subView = value as View
                // Banner indicators take their colors from the current theme.
                if (subView is BannerIndicator) {
                    val selectedColor = TypedValue()
                    // With resolveRefs set to true, theme references are followed, so data holds
                    // the resolved value rather than a reference id.
                    view.getTheme().resolveAttribute(R.attr.talnenix_color_backgroundCarouselSelected, selectedColor, true)
                    subView.selectedColor = selectedColor.data
                    val unselectedColor = TypedValue()
                    view.getTheme().resolveAttribute(R.attr.talnenix_color_backgroundCarouselUnselected, unselectedColor, true)
                    subView.unselectedColor = unselectedColor.data
                    // Schedules a redraw so the newly assigned colors appear.
                    subView.invalidate()
                }
                Unit
            }
            // A new disposer wrapping the store is built on each call; the argument is ignored.
            3 -> AppWebControllerStoreDisposer((target as AppWebControllerStore))
            else -> ActivityTaskDetective.notifyActivityStopped(target as Activity, value as ActivityTaskDetective.ActivityStateChangeListener)
        }
    }
}
