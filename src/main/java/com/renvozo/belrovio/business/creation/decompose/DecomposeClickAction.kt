package com.renvozo.belrovio.business.creation.decompose

import analytics.AnalyticsTracker
import android.app.Activity
import androidx.compose.runtime.State
import com.renvozo.library.mtsubxml.api.o
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.main.navigation.NavigationState

class DecomposeClickAction(
    private val sourceOrCallback: Any,
    private val tag: Int,
    private val viewModelOrNavigation: Any,
    private val stateOrActivity: Any,
) : () -> Unit {
    override fun invoke() {
        // tag decides what the three Any fields hold: 0 means source, view model and UI state;
        // anything else means callback, navigation state and activity. A mismatched tag makes the
        // casts below throw ClassCastException.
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
            viewModel.goBack()
        } else {
            val banner = sourceOrCallback as (Any) -> Unit
            val state = viewModelOrNavigation as NavigationState
            val activity = stateOrActivity as Activity
            // The callback receives the value built from the navigation state and activity.
            val task = o(1, state, activity)
            banner.invoke(task)
        }
    }
}
