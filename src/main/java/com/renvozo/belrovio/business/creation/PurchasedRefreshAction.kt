/*
 * Pull-to-refresh callback that reloads page one while keeping current items shown.
 */
package com.renvozo.belrovio.business.creation

private class PurchasedRefreshAction(private val viewModel: PurchasedPatternsViewModel) : () -> Unit {
    override fun invoke() {
        // Does nothing without a bound account or while a refresh is already running.
        if (viewModel.accountBinder.boundAccount == null || viewModel.uiState.value.isRefreshing) return
        viewModel.load(page = 1, reset = true, preserveVisibleContent = true, isRefresh = true)
    }
}
