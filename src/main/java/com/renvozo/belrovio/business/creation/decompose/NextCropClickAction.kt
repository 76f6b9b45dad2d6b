package com.renvozo.belrovio.business.creation.decompose

import analytics.AnalyticsTracker
import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationSource
import kotlinx.coroutines.flow.update

/** The alignment's next step: on to the crop of the aligned grid. */
class NextCropClickAction(
    private val source: CreationSource,
    private val viewModel: DecomposeViewModel,
    private val state: State<DecomposeUiState>,
) : () -> Unit {
    override fun invoke() {
        val properties = mapOf(
            "source_from" to source.value,
            "ia_from_ai" to (if (state.value.isManualFromAi) 1 else 0),
            "button_name" to "下一步",
        )
        AnalyticsTracker.track("CreationAnalytics", "hand_split_button_click_1st", properties)
        if (state.value.grid != null) viewModel.mutableState.update { it.copy(phase = DecomposePhase.CROP) }
    }
}
