/*
 * View model actions that route refresh and paging requests into loadPage, each guarded by a bound
 * account or by loads already in flight.
 */
package com.renvozo.belrovio.business.creation

internal fun MyCreationsViewModel.pullToRefresh() {
    if (pageAccount.boundAccount != null && !uiState.value.isRefreshing) {
        loadPage(page = 1, replace = true, silent = true, refreshing = true)
    }
}

internal fun MyCreationsViewModel.refresh() {
    if (pageAccount.boundAccount == null) return
    loadPage(page = 1, replace = true, silent = loadSucceeded, refreshing = false)
}

internal fun MyCreationsViewModel.markEditorOpened() {
    loadedOnce = true
}

internal fun MyCreationsViewModel.loadNextPage() {
    val value = uiState.value
    val page = value.nextPage ?: return
    // Any load already in flight blocks paging, so one page is never requested twice at once.
    if (value.initialLoading || value.isRefreshing || value.loadingMore) return
    loadPage(page = page, replace = false, silent = false, refreshing = false)
}
