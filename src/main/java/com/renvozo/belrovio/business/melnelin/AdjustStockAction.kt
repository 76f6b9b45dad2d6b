package com.renvozo.belrovio.business.melnelin

import app.melnelin.MelneLinChange
import com.renvozo.belrovio.R

class AdjustStockAction(private val viewModel: MelneLinViewModel) : (String, List<String>, Int, () -> Unit) -> Unit {
    override fun invoke(
        brandId: String,
        changes: List<String>,
        amount: Int,
        onSuccess: () -> Unit,
    ) {
        // Each listed color changes by amount.
        viewModel.execute(R.string.bean_warehouse_stock_updated, emptyArray(), onSuccess) {
            viewModel.adjust(brandId, changes.map { MelneLinChange(it, amount) })
        }
        // Runs right after the change starts, without waiting for onSuccess.
        viewModel.selectBrand(brandId)
    }
}
