/*
 * Wraps a candidate save as a plain function value. Invoking it sets the shared isSaving flag,
 * records the save action in analytics, then launches saveCandidate in the given scope with the
 * same isSaving holder.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableState
import app.candidate.GenerationCandidate
import com.renvozo.belrovio.business.creation.CreationAnalytics
import com.renvozo.belrovio.business.creation.CreationSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CandidateSaveCallback(
    val creationSource: CreationSource,
    val coroutineScope: CoroutineScope,
    val isSaving: MutableState<Boolean>,
    val onShowMessage: (String) -> Unit,
    val viewModel: CreationGenerationViewModel,
    val onCandidateSaved: (GenerationCandidate) -> Unit,
) : (GenerationCandidate) -> Unit {
    override fun invoke(candidate: GenerationCandidate) {
        // Ignore further taps while a save is running
        if (!isSaving.value) {
            // The flag is set before the coroutine is launched, so a second tap that lands before
            // the coroutine starts already sees true and is ignored.
            isSaving.value = true
            CreationAnalytics.recordCandidateAction(creationSource, "保存", candidate.itemId)
            coroutineScope.launch {
                saveCandidate(onShowMessage, viewModel, candidate, onCandidateSaved, isSaving)
            }
        }
    }
}
