/*
 * Builds a load-more callback that reads the view model's current state each time it is invoked.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.Composable

@Composable
private fun loadMoreAction(viewModel: SelfProfileViewModel): () -> Unit {
    return {
        val tab = viewModel.stateFlow.value.selectedTab
        val page = viewModel.stateFlow.value.postsForTab(tab)
        // Skips when refreshing, already loading, or nextCursor is null.
        if (!viewModel.stateFlow.value.isRefreshing && page.nextCursor != null && !page.isLoading && !page.isLoadingMore) {
            viewModel.loadPage(tab = tab, reset = false, isRefresh = false, silent = false)
        }
    }
}
