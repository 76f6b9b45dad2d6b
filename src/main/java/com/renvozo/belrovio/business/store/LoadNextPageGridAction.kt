/*
 * Wraps viewModel.loadMore as a no-argument callback; each invoke calls it once.
 */
package com.renvozo.belrovio.business.store

internal class LoadNextPageGridAction(
    private val viewModel: StoreViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}
