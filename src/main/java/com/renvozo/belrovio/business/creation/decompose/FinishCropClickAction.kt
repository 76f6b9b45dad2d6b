/*
 * Handles a tap on the crop "done" button. It always logs the click with the source and the AI
 * flag. It then launches finishCrop on the view model scope, but only when the view model has an
 * align target and the current state has a grid.
 */
package com.renvozo.belrovio.business.creation.decompose

import analytics.AnalyticsTracker
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.creation.CreationSource
import kotlinx.coroutines.launch

class FinishCropClickAction(
    private val source: CreationSource,
    private val viewModel: DecomposeViewModel,
    private val state: State<DecomposeUiState>,
) : () -> Unit {
    override fun invoke() {
        val isManualFromAi = state.value.isManualFromAi
        val properties = mapOf(
            "source_from" to source.value,
            "ia_from_ai" to (if (isManualFromAi) 1 else 0),
            "button_name" to "完成",
        )
        AnalyticsTracker.track("CreationAnalytics", "hand_button_click_2nd", properties)
        val target = viewModel.alignTarget
        val uiState = viewModel.state
        if (target != null) {
            val grid = uiState.value.grid
            if (grid != null) {
                // The grid and crop are read before launching, so finishCrop receives the values
                // from the moment of the tap.
                val crop = uiState.value.crop
                viewModel.viewModelScope.launch {
                    viewModel.finishCrop(grid, crop, target)
                }
            }
        }
    }
}
