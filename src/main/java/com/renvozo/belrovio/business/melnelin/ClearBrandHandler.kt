package com.renvozo.belrovio.business.melnelin

import model.BrandEntry

/**
 * Clears the given brand from the warehouse and runs the success callback it receives.
 */
class ClearBrandHandler(
    val viewModel: MelneLinViewModel,
    val brand: BrandEntry
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // p1 must be a () -> Unit. It is forwarded unchanged, and only the brand's id reaches the
        // view model.
        val onSuccess = p1 as () -> Unit
        val brandId = brand.brandId
        viewModel.clearBrand(brandId, onSuccess)
        return Unit
    }
}
