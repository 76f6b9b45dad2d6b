/*
 * Applies the view model's pending generation snapshot, without finishing generation, as a
 * no-argument function value.
 */
package com.renvozo.belrovio.business.creation.generation

/** 展示已完成的生成结果。 */
private class PresentCompletedResultAction(
    private val viewModel: CreationGenerationViewModel
) : () -> Unit {
    override fun invoke() {
        val snapshot = viewModel.generationSnapshot ?: return
        // The snapshot is cleared before it is applied, so a repeated call returns early instead
        // of applying the same snapshot twice.
        viewModel.generationSnapshot = null
        viewModel.applyGenerationResult(
            snapshot = snapshot,
            finishGeneration = false,
            errorMessage = null
        )
    }
}
