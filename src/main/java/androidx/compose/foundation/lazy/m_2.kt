/*
 * Runs one of several no-argument bodies chosen by a, each casting its captured values out of b, c
 * and d. A kind paired with captures of the wrong types fails with a ClassCastException, and kind
 * 0 always throws. The bodies act on the state objects or callbacks they were given and always
 * return Unit.
 */
package androidx.compose.foundation.lazy

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationState
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.publish.openPolicyDocument
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.webview.core.MediaSaveState
import com.renvozo.webview.fragment.PermissionBean
import kotlinx.coroutines.Job

// Several no-argument lambdas merged into one class: [a] selects the body, [b], [c] and [d] are its captured values.
// Kind 0 was the library's own lambda, which the real artifact holds. Kind 1 (the manual split's
// cancel, which calls a DecomposeViewModel.cancel() that no file holds) is left out: nothing builds it.
class m_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (a) {
            0 -> throw NoWhenBranchMatchedException()
            2 -> {
                val mutableState = b as MutableState<Job?>
                val animatable = c as MutableFloatState
                val mutableState2 = d as MutableState<Offset>
                // The job is cancelled before its reference is dropped, since once the state holds
                // null nothing could stop it.
                mutableState.value?.cancel(null)
                mutableState.value = null
                animatable.floatValue = 1.0f
                mutableState2.value = Offset.Zero
                Unit
            }
            // Back handling does nothing while an overlay transition runs. With more than one
            // overlay entry it pops the top, and otherwise it finishes the activity, so an overlay
            // stack of size 1 closes the screen, or does nothing if the activity is null.
            3 -> {
                val navigationState = b as NavigationState
                val backStackNavigator = c as BackStackNavigator
                val activity = d as Activity?
                if (navigationState.isOverlayTransitioning()) Unit
                else if (navigationState.overlayBackStack.size > 1) backStackNavigator.removeTop()
                else activity?.finish()
                Unit
            }
            // Only one of the two callbacks runs, picked by loggedIn, and its result is discarded.
            4 -> {
                val accountUiState = b as AccountUiState
                val onLoggedIn = c as () -> Any?
                val onLoggedOut = d as () -> Any?
                if (accountUiState.loggedIn) onLoggedIn.invoke()
                else onLoggedOut.invoke()
                Unit
            }
            5 -> {
                val focusManager = b as FocusManager
                val softwareKeyboardController = c as SoftwareKeyboardController?
                val context = d as Context
                openPolicyDocument(
                    focusManager,
                    softwareKeyboardController,
                    context,
                    PolicyDocument.NOTE_CONTENT_DECLARATION,
                )
                Unit
            }
            else -> {
                val mediaSave = b as MediaSaveState
                val permissions = c as List<PermissionBean>
                val ints = d as IntArray
                // The pending flag is cleared before the callbacks run.
                mediaSave.pending = false
                val callbacks = mediaSave.videoCallbacks
                // The size is read once, so callbacks appended during the loop are not called, yet
                // the clear below still removes them.
                val size = callbacks.size
                for (i in 0 until size) {
                    callbacks[i].handlePermissionResult(permissions, ints)
                }
                callbacks.clear()
                Unit
            }
        }
    }
}
