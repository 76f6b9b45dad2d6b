/*
 * Wraps the view model's returnToPicker call as a no-argument function value.
 */
package com.renvozo.belrovio.business.creation.generation

/** 返回选择器页面。 */
private class ReturnToSelectingAction(
    private val viewModel: CreationGenerationViewModel
) : () -> Unit {
    override fun invoke() = viewModel.returnToPicker()
}
