package com.renvozo.belrovio.business.creation.decompose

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
        if (state.value.grid != null) viewModel.mutableState.update { it.copy(phase = DecomposePhase.CROP) }
    }
}
