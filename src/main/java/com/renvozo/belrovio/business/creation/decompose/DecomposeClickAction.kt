package com.renvozo.belrovio.business.creation.decompose

import analytics.AnalyticsTracker
import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationSource

/**
 * Tag 0 is the crop pane's "上一步" (DecomposeFlowBackground). The other tag's banner task (an R8
 * class `mtsubxml.api.o` over the navigation state and activity, which no file holds) is left out:
 * nothing builds it.
 */
class DecomposeClickAction(
    private val sourceOrCallback: Any,
    private val tag: Int,
    private val viewModelOrNavigation: Any,
    private val stateOrActivity: Any,
) : () -> Unit {
    override fun invoke() {
        if (tag == 0) {
            val source = sourceOrCallback as CreationSource
            val viewModel = viewModelOrNavigation as DecomposeViewModel
            val state = stateOrActivity as State<DecomposeUiState>
            val isManualFromAi = state.value.isManualFromAi
            val properties = mapOf(
                "source_from" to source.value,
                "ia_from_ai" to (if (isManualFromAi) 1 else 0),
                "button_name" to "上一步",
            )
            AnalyticsTracker.track("CreationAnalytics", "hand_button_click_2nd", properties)
            // The step back from the crop is the view model's return to alignment.
            viewModel.prepareAlignment()
        } else {
            throw NoWhenBranchMatchedException()
        }
    }
}
