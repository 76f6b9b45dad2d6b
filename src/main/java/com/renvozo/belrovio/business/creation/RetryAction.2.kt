package com.renvozo.belrovio.business.creation

private class RetryAction(private val viewModel: PurchasedPatternsViewModel) : () -> Unit {
    override fun invoke() {
        // Unlike RefreshAction, this has no indicator and no pending-key or running-refresh check.
        viewModel.loadPage(page = 1, reset = true, backgroundRefresh = viewModel.isLoading, showRefreshIndicator = false)
    }
}
