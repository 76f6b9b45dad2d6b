package androidx.compose.foundation.lazy

import analytics.AnalyticsTracker
import android.app.Activity
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.decompose.DecomposeUiState
import com.renvozo.belrovio.business.creation.decompose.DecomposeViewModel
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationState
import com.renvozo.belrovio.business.main.session.AccountUiState
import kotlinx.coroutines.Job

// Several no-argument lambdas merged into one class: [a] selects the body, [b], [c] and [d] are its captured values.
// Kind 0 was the library's own lambda, which the real artifact holds. Nothing builds kind 5 (the
// publish policy document) or the default one (a media-save permission reply), so they are left out.
class m_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
) : () -> Any? {
    /**
     * Builds the a = 1 body: the source goes to c, the view model to d and the state to b.
     */
    constructor(
        c: CreationSource,
        d: DecomposeViewModel,
        b: State<*>,
    ) : this(b, 1, c, d)

    override fun invoke(): Any? {
        return when (a) {
            0 -> throw NoWhenBranchMatchedException()
            1 -> {
                val first = c as CreationSource
                val second = d as DecomposeViewModel
                val third = b as State<*>
                // Sent as 1 or 0, and read before cancel() so both events report the state seen at
                // click time.
                val fromAi = if ((third.value as DecomposeUiState).isManualFromAi) 1 else 0
                AnalyticsTracker.track(
                    "CreationAnalytics",
                    "hand_split_button_click_1st",
                    mapOf(
                        "source_from" to first.value,
                        "ia_from_ai" to fromAi,
                        "button_name" to "取消",
                    ),
                )
                AnalyticsTracker.track(
                    "CreationAnalytics",
                    "drawing_split_cancel_click",
                    mapOf("source_from" to first.value),
                )
                second.cancel()
                Unit
            }
            2 -> {
                val mutableState = b as MutableState<Job?>
                val animatable = c as MutableFloatState
                val mutableState2 = d as MutableState<Offset>
                // Cancels any running job and drops the reference, then resets the float state to
                // 1 and the offset to zero.
                mutableState.value?.cancel(null)
                mutableState.value = null
                animatable.floatValue = 1.0f
                mutableState2.value = Offset.Zero
                Unit
            }
            3 -> {
                val navigationState = b as NavigationState
                val backStackNavigator = c as BackStackNavigator
                // Back is ignored while an overlay transition runs. With more than one entry one
                // is popped, so the last entry is never popped; otherwise the activity is
                // finished, if there is one.
                val activity = d as Activity?
                if (navigationState.isOverlayTransitioning()) Unit
                else if (navigationState.overlayBackStack.size > 1) backStackNavigator.removeTop()
                else activity?.finish()
                Unit
            }
            4 -> {
                val accountUiState = b as AccountUiState
                // Runs c when logged in and d otherwise.
                val zeroArgAction = c as () -> Any?
                val zeroArgAction2 = d as () -> Any?
                if (accountUiState.loggedIn) zeroArgAction.invoke()
                else zeroArgAction2.invoke()
                Unit
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
