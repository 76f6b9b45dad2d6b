/*
 * Handles a chosen candidate. It builds an action value with l(8, creationSource, candidate),
 * bundles it with the activity, scope, saving flag, message and share callbacks and the view model
 * into a CandidateActionTask, and hands that task to runGuarded. Because the class is itself a
 * (GenerationCandidate) -> Unit, it can be passed directly as a selection callback.
 */
package com.renvozo.belrovio.business.creation.generation

import android.app.Activity
import androidx.compose.runtime.MutableState
import app.candidate.GenerationCandidate
import com.renvozo.belrovio.business.creation.CreationSource
import kotlinx.coroutines.CoroutineScope

class CandidateSelectionCallback(
    val creationSource: CreationSource,
    val runGuarded: (() -> Unit) -> Unit,
    val activity: Activity,
    val coroutineScope: CoroutineScope,
    val isSaving: MutableState<Boolean>,
    val onShowMessage: (String) -> Unit,
    val viewModel: CreationGenerationViewModel,
    val onCandidateShared: (GenerationCandidate) -> Unit,
) : (GenerationCandidate) -> Unit {
    override fun invoke(candidate: GenerationCandidate) {
        val onAction = androidx.compose.foundation.pager.l(8, creationSource, candidate)
        // The task only runs once the guard lets it through
        runGuarded(
            CandidateActionTask(
                activity, onAction, coroutineScope, isSaving, onShowMessage, viewModel, candidate,
                onCandidateShared,
            ),
        )
    }
}
