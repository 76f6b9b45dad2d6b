/*
 * Packs several one-argument callbacks into one class: a picks the branch, b is the captured
 * value, and invoke casts b and the argument to the pair of types that branch needs. Branches 0 to
 * 7 forward that pair to Compose, Material and Lifecycle functions. Branch 8 records an
 * interaction error on the community feed state.
 */
package androidx.compose.foundation

import androidx.compose.foundation.layout.ContextualFlowRowOverflow
import androidx.compose.foundation.layout.FlowLayoutOverflowState
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider_androidKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.RangeSliderState
import androidx.compose.material3.SliderKt
import androidx.compose.material3.SwipeToDismissBoxDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.`Transformations$switchMap$2`

import com.renvozo.belrovio.business.community.feed.CommunityViewModel
import com.renvozo.belrovio.foundation.style.AppText

import kotlinx.coroutines.flow.update


class f0_2(@JvmField val b: Any?, @JvmField val a: Int) : Function1 {
    override fun invoke(arg: Any?): Any? =
        when (a) {
            0 -> CanvasKt.b(b as String, arg as SemanticsPropertyReceiver)
            1 -> ScrollState.e(b as ScrollState, arg as Float)
            2 -> ContextualFlowRowOverflow.Companion.b(b as
                Function3, arg as
                FlowLayoutOverflowState)
            3 -> AndroidTextContextMenuToolbarProvider_androidKt.d(b as MutableState<*>, arg as LayoutCoordinates)
            4 -> ProgressIndicatorKt.z(b as Function0, arg as SemanticsPropertyReceiver)
            5 -> SliderKt.o(b as RangeSliderState, arg as IntSize)
            6 -> SwipeToDismissBoxDefaults.a(b as Density, arg as Float)
            // The cast is unchecked, so the element type of the live data is not verified here.
            7 ->
                `Transformations$switchMap$2`.a(
                    @Suppress("UNCHECKED_CAST")
                    (b as MediatorLiveData<Any?>),
                    arg,
                )

            8 -> {
                val viewModel = b as CommunityViewModel
                val tip = arg as AppText
                // update retries its copy until the compare-and-set succeeds, so concurrent
                // changes to other fields are kept and only interactionError is replaced; the
                // branch returns the Unit from update.
                viewModel.uiState.update { state -> state.copy(interactionError = tip) }
            }

            else -> kotlin.collections.a_2.a(b as kotlin.collections.a_2, arg)
        }
}
