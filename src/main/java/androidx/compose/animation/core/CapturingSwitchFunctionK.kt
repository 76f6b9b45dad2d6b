/*
 * Adapts eleven one-argument callbacks that each close over a single object. invoke picks the body
 * by pc, casts instance to the owner type that body expects, and passes p1 through after casting
 * it too. Branches 0 to 5 delegate to static helpers and return their results. Branches 6 to 8
 * forward to screen handlers and return what those handlers return. Branch 9 and the fallback
 * change state and return Unit.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.material3.BadgeKt
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.SnapshotMutableFloatStateImpl
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskOAuthSMSActivity
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarCallbacks

/** Single-argument function over one captured value whose body is selected by [pc]. */
class CapturingSwitchFunctionK(
    @JvmField val instance: Any?,
    @JvmField val pc: Int
) : Function1 {
    override fun invoke(p1: Any?): Any? {
        return when (pc) {
            9 -> {
                        val scope = p1 as GraphicsLayerScope
                        // fraction() is read every time the layer block runs, so the alpha follows
                        // the current scroll state rather than a value taken once.
                        scope.alpha = (instance as app.profile.scroll.CollapsibleProfileScrollState).fraction()
                        Unit
                    }
            8 -> {
                        val it = p1 as AccountSdkPlace
                        AccountSdkChooseCityActivity.onPlaceSelected(instance as AccountSdkChooseCityActivity, it)
                    }
            7 -> {
                        // p1 must be a boxed Long; an Int or other numeric box fails this cast
                        // even when its value would fit.
                        val ms = p1 as Long
                        AccountSdkSmsVerifyFragment.updateCountDown(instance as AccountSdkSmsVerifyFragment, ms)
                    }
            6 -> {
                        val ms = p1 as Long
                        AccountCloudDiskOAuthSMSActivity.onCountDownTick(instance as AccountCloudDiskOAuthSMSActivity, ms)
                    }
            5 -> FontFamilyResolverImpl.b(instance as FontFamilyResolverImpl, p1 as TypefaceRequest)
            4 -> SnapshotMutableFloatStateImpl.b(instance as SnapshotMutableFloatStateImpl, p1 as Float)
            3 -> { val paintingScope = p1 as Placeable.PlacementScope; BadgeKt.d(instance as Placeable, paintingScope) }
            2 -> SelectionManager.e(instance as SelectionManager, p1 as Long)
            // Argument order is reversed here: the index p1 goes first and the uncast instance
            // second, unlike the other delegating branches.
            1 -> LazyGridIntervalContent.e(p1 as Int, instance)
            0 -> { val scope = p1 as DisposableEffectScope; TransitionKt.i(instance as Transition<*>, scope) }
            else -> {
                        // Fallback for any pc outside 0 to 9. It hands the user id to the
                        // sidebar's openUserProfile callback with a second argument built by
                        // g1_2(3), and drops the callback's result.
                        val callbacks = instance as SidebarCallbacks
                        val userId = p1 as String
                        callbacks.openUserProfile.invoke(userId, androidx.compose.foundation.g1_2(3))
                        Unit
                    }
        }
    }
}
