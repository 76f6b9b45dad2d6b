package com.renvozo.belrovio.business.melnelin

class SubmitOutboundAction(private val viewModel: MelneLinViewModel) : (String, Map<String, Int>, (Double) -> Unit, () -> Unit) -> Unit {
    override fun invoke(
        brandId: String,
        requested: Map<String, Int>,
        onChanged: (Double) -> Unit,
        onSuccess: () -> Unit,
    ) {
        // Passes every argument through unchanged; unlike AdjustStockAction, it does not select
        // the brand.
        viewModel.submitOutbound(brandId, requested, onChanged, onSuccess)
    }
}
