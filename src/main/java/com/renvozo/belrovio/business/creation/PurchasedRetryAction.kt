/*
 * Retry callback that reloads page one with a reset.
 */
package com.renvozo.belrovio.business.creation

internal class PurchasedRetryAction(private val viewModel: PurchasedPatternsViewModel) : () -> Unit {
    override fun invoke() {
        // Current content is kept on screen only if an earlier load succeeded.
        viewModel.load(page = 1, reset = true, preserveVisibleContent = viewModel.loadSucceeded, isRefresh = false)
    }
}
