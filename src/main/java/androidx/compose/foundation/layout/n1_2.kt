package androidx.compose.foundation.layout

import android.view.ContextThemeWrapper
import android.view.View
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntOffset
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout
import com.renvozo.belrovio.business.profile.self.SelfProfileUiState
import com.renvozo.belrovio.business.profile.self.SelfProfileViewModel
import com.renvozo.belrovio.foundation.style.AppText
import kotlin.math.roundToInt

/*
 * One-argument callback whose body is chosen by [a]; [b] holds the captured value. Kinds 0 and 1
 * were the libraries' own lambdas, which the real artifacts hold. Kind 2 (an
 * SmsLoginFragment.onVerifyPhoneChanged), kind 4 (a pattern's colour list, through post detail
 * pieces IndexedItemClick, IndexedItemNoop and BadgeItemContent) and the default one (an
 * ActivityTaskDetective.dispatchStateChange) name members that no file holds and are left out:
 * nothing builds them.
 */
class n1_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (a) {
            0, 1 -> throw NoWhenBranchMatchedException()
            3 -> {
                val context = b as ContextThemeWrapper
                val child = value as View
                // Only this layout type takes the themed background. Other children are ignored.
                if (child is TalneNixGradientBackgroundLayout) child.applyBackground(context)
                Unit
            }
            5 -> {
                val rect = b as Rect
                // Each coordinate rounds to the nearest integer; for example, left 3.6 and top
                // -2.4 give IntOffset(4, -2). A NaN edge throws IllegalArgumentException.
                IntOffset(rect.left.roundToInt(), rect.top.roundToInt())
            }
            6 -> {
                val viewModel = b as SelfProfileViewModel
                val message = value as AppText
                // The compare-and-set loop retries until no other writer changed the state between
                // the read and the write. The copy is rebuilt from each fresh read, so concurrent
                // updates are not lost.
                while (true) {
                    val current = viewModel.stateFlow.value
                    if (viewModel.stateFlow.compareAndSet(current, (current as SelfProfileUiState).copy(interactionError = message))) break
                }
                Unit
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
