/*
 * Handles a CreationSummary selection by writing it into the view model's state and then moving
 * the focus flags. The source field loses focus, and the declaration field takes sourceActive,
 * which is fixed when the action is built.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.runtime.MutableState
import app.candidate.CreationSummary
import kotlinx.coroutines.flow.update

class ClearAgreementStateAction(
    private val viewModel: PublishViewModel,
    private val sourceActive: Boolean,
    private val sourceFocusState: MutableState<Boolean>,
    private val declarationFocusState: MutableState<Boolean>
) : (CreationSummary) -> Unit {
    override fun invoke(selection: CreationSummary) {
        viewModel.stateFlow.update { PublishViewModel.withPattern(it, selection) }
        sourceFocusState.value = false
        declarationFocusState.value = sourceActive
    }
}
