package com.renvozo.belrovio.business.melnelin

import app.melnelin.MelneLinBrand
import com.renvozo.belrovio.R

/**
 * Clears the given brand from the warehouse and runs the success callback it receives.
 */
class ClearBrandHandler(
    val viewModel: MelneLinViewModel,
    val brand: MelneLinBrand
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // p1 must be a () -> Unit. It is forwarded unchanged, and only the brand's id reaches the
        // view model.
        val onSuccess = p1 as () -> Unit
        val brandId = brand.brandId
        viewModel.execute(R.string.bean_warehouse_stock_updated, emptyArray(), onSuccess) {
            viewModel.clearBrand(brandId)
        }
        return Unit
    }
}
