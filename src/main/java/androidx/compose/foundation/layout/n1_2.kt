package androidx.compose.foundation.layout

import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.View
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntOffset
import com.renvozo.library.account.activity.screen.fragment.SmsLoginFragment
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout
import com.renvozo.belrovio.business.community.detail.BackIconContent
import com.renvozo.belrovio.business.community.detail.PostDetailScreenKt.BadgeItemContent
import com.renvozo.belrovio.business.community.detail.PostDetailScreenKt.IndexedItemClick
import com.renvozo.belrovio.business.community.detail.PostDetailScreenKt.IndexedItemNoop
import com.renvozo.belrovio.business.profile.self.SelfProfileUiState
import com.renvozo.belrovio.business.profile.self.SelfProfileViewModel
import com.renvozo.belrovio.foundation.style.AppText
import kotlin.math.roundToInt
import community.model.PatternSummary

/*
 * One-argument callback whose body is chosen by [a]; [b] holds the captured value. Kinds 0 and 1
 * were the libraries' own lambdas, which the real artifacts hold.
 */
class n1_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (a) {
            0, 1 -> throw NoWhenBranchMatchedException()
            // A null bean is passed through to the fragment unchanged.
            2 -> SmsLoginFragment.onVerifyPhoneChanged(b as SmsLoginFragment, value as AccountSdkVerifyPhoneDataBean?)
            3 -> {
                val context = b as ContextThemeWrapper
                val child = value as View
                // Only this layout type takes the themed background. Other children are ignored.
                if (child is TalneNixGradientBackgroundLayout) child.applyBackground(context)
                Unit
            }
            4 -> {
                val colors = (b as PatternSummary).colors
                val builder = value as LazyListScope
                // One item is emitted per color, so an empty color list emits nothing. Keys and
                // content types are derived from the same list, so they stay in step with count.
                builder.items(
                    count = colors.size,
                    key = IndexedItemClick(BackIconContent(1), colors),
                    contentType = IndexedItemNoop(colors),
                    itemContent = composableLambdaInstance(2039820996, true, BadgeItemContent(colors)) as @Composable LazyItemScope.(Int) -> Unit,
                )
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
            else -> ActivityTaskDetective.dispatchStateChange(b as Activity, value as ActivityTaskDetective.ActivityStateChangeListener)
        }
    }
}
