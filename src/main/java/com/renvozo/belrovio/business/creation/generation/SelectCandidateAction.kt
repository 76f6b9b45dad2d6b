/*
 * Stores candidateId as the selected id, then reports a click for the matching candidate of the
 * current result, if there is one.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.trackCreateSuccessClick

class SelectCandidateAction(
    private val candidateId: String?,
    private val selectedIdState: MutableState<String?>,
    private val uiState: State<CreationGenerationUiState>,
    private val source: CreationSource,
) : () -> Unit {
    override fun invoke() {
        selectedIdState.value = candidateId
        // 上报点击事件
        val action = if (candidateId == null) "生成更多" else "重试"
        val generationResult = uiState.value.result
        if (generationResult != null) {
            // With a null candidateId, the lookup uses the ui state's selectedCandidateId instead.
            // No result or no match means no event is sent.
            generationResult.candidates.find { it.itemId == (candidateId ?: uiState.value.selectedCandidateId) }
                ?.let { trackCreateSuccessClick(source, action, it.itemId) }
        }
    }
}
