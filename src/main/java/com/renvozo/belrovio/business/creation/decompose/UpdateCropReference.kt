/*
 * Function object passing each crop selection straight to the view model's updateCrop.
 */
package com.renvozo.belrovio.business.creation.decompose

internal class UpdateCropReference(private val viewModel: DecomposeViewModel) :
    (CropSelection) -> Unit {
    override fun invoke(p: CropSelection) {
        viewModel.updateCrop(p)
    }
}
