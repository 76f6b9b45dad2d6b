/*
 * Closes the AI loading overlay only in the ENTRY phase with `isProcessing` and
 * `isAiProcessingComplete` both true. It then moves to AI_RESULT and clears both flags; any other
 * state is left unchanged, so repeated calls do nothing.
 */
package com.renvozo.belrovio.business.creation.decompose

import kotlinx.coroutines.flow.update

internal class FinishAiLoadingPresentation(
    private val viewModel: DecomposeViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.mutableState.update { current ->
            if (
                current.phase == DecomposePhase.ENTRY &&
                current.isProcessing &&
                current.isAiProcessingComplete
            ) {
                current.copy(
                    phase = DecomposePhase.AI_RESULT,
                    isProcessing = false,
                    isAiProcessingComplete = false,
                )
            } else {
                current
            }
        }
    }
}
