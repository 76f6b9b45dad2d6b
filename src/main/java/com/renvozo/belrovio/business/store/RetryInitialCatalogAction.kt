/*
 * Wraps viewModel.retryInitialCatalog as a no-argument callback, calling it once per invoke.
 */
package com.renvozo.belrovio.business.store

internal class RetryInitialCatalogAction(
    private val viewModel: StoreViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retryInitialCatalog()
    }
}
