/*
 * Handles a tap on the auto-align button. It logs an analytics event with the creation source and
 * a 1/0 flag for whether the manual flow came from AI, then may start auto alignment on the view
 * model's coroutine scope.
 */
package com.renvozo.belrovio.business.creation.decompose

import analytics.AnalyticsTracker
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.creation.CreationSource
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AutoAlignClickAction(
    private val source: CreationSource,
    private val viewModel: DecomposeViewModel,
    private val state: State<DecomposeUiState>,
) : () -> Unit {
    override fun invoke() {
        val isManualFromAi = state.value.isManualFromAi
        val properties = mapOf(
            "source_from" to source.value,
            "ia_from_ai" to (if (isManualFromAi) 1 else 0),
            "button_name" to "自动对齐",
        )
        AnalyticsTracker.track("CreationAnalytics", "hand_split_button_click_1st", properties)
        val target = viewModel.alignTarget
        val uiState = viewModel.mutableState
        // Auto alignment starts only when an align target exists, the phase is ALIGN and no run is
        // in progress. Setting isAutoAligning before launching makes a quick second tap fail this
        // check, so it cannot start a duplicate run.
        if (target != null && uiState.value.phase == DecomposePhase.ALIGN && !uiState.value.isAutoAligning) {
            uiState.update { it.copy(isAutoAligning = true) }
            viewModel.viewModelScope.launch {
                viewModel.autoAlign(target)
            }
        }
    }
}
