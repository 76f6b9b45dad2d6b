package com.renvozo.belrovio.business.creation

private class RefreshAction(private val viewModel: PurchasedPatternsViewModel) : () -> Unit {
    override fun invoke() {
        // Ignored without a pending key or while a refresh is running.
        if (viewModel.logger.pendingKey == null || viewModel.uiStateFlow.value.isRefreshing) return
        viewModel.loadPage(page = 1, reset = true, backgroundRefresh = true, showRefreshIndicator = true)
    }
}
