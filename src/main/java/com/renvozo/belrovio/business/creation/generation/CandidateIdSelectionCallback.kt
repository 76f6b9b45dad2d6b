package com.renvozo.belrovio.business.creation.generation

import kotlinx.coroutines.flow.update

/** 选中状态为成功（2）的候选并加载其图样数据。 */
internal class CandidateIdSelectionCallback(
    private val viewModel: CreationGenerationViewModel
) : (String) -> Unit {
    override fun invoke(candidateId: String) {
        val result = viewModel.mutableUiState.value.result ?: return
        // An unknown id, or a candidate whose status is not 2, leaves the selection unchanged and
        // loads nothing.
        val candidate = result.candidates
            ?.firstOrNull { item ->
                item.itemId == candidateId &&
                    item.status == 2
            }
            ?: return
        // The selected id is set before the pattern data load starts.
        viewModel.mutableUiState.update { state ->
            state.copy(selectedCandidateId = candidateId)
        }
        viewModel.loadCandidatePatternData(candidate)
    }
}
