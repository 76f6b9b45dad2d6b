package com.renvozo.belrovio.business.melnelin

class AdjustStockAction(private val viewModel: MelneLinViewModel) : (String, List<String>, Int, () -> Unit) -> Unit {
    override fun invoke(
        brandId: String,
        changes: List<String>,
        amount: Int,
        onSuccess: () -> Unit,
    ) {
        viewModel.adjust(brandId, changes, amount, onSuccess)
        // Runs right after adjust returns, without waiting for onSuccess.
        viewModel.selectBrand(brandId)
    }
}
