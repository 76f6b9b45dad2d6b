/*
 * Reloads products for the category selected at invoke time, passing false; with no selection
 * nothing happens.
 */
package com.renvozo.belrovio.business.store

internal class RetryProductsAction(
    private val viewModel: StoreViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.state
            .value
            .selectedCategory
            ?.let { viewModel.loadProducts(it, false) }
    }
}
