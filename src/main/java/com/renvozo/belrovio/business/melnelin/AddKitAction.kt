/*
 * Adds a quantity of a kit to a brand by running the view model's addKit inside execute, with the
 * inbound-success string, no format arguments and onSuccess.
 */
package com.renvozo.belrovio.business.melnelin

import com.renvozo.belrovio.R

internal class AddKitAction(
    private val viewModel: MelneLinViewModel,
) : (String, String, Int, () -> Unit) -> Unit {
    override fun invoke(
        brandId: String,
        kitId: String,
        quantity: Int,
        onSuccess: () -> Unit,
    ) {
        viewModel.execute(R.string.bean_warehouse_inbound_success, emptyArray(), onSuccess) {
            viewModel.addKit(brandId, kitId, quantity)
        }
    }
}
