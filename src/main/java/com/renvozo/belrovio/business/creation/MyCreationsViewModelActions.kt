package com.renvozo.belrovio.business.creation

internal fun MyCreationsViewModel.pullToRefresh() {
    // A refresh already in progress makes this a no-op.
    if (accountIdProvider.currentAuthSession != null && !uiState.value.isRefreshing) {
        loadPage(page = 1, clearErrors = true, hideBlocking = true, pullToRefresh = true)
    }
}

internal fun MyCreationsViewModel.refresh() {
    if (accountIdProvider.currentAuthSession == null) return
    // Keeps the blocking loader hidden only if an earlier load succeeded.
    loadPage(page = 1, clearErrors = true, hideBlocking = loadSucceeded, pullToRefresh = false)
}

internal fun MyCreationsViewModel.markEditorOpened() {
    loadedOnce = true
}

internal fun MyCreationsViewModel.loadNextPage() {
    val value = uiState.value
    // A null nextPage means there are no more pages.
    val page = value.nextPage ?: return
    if (value.initialLoading || value.isRefreshing || value.loadingMore) return
    loadPage(page = page, clearErrors = false, hideBlocking = false, pullToRefresh = false)
}
