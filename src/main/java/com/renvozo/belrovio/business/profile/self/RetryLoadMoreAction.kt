/*
 * Two retry callbacks for failed paging: one for the profile post grid, one for
 * RelationshipsViewModel.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.Composable

@Composable
private fun retryLoadMoreAction(viewModel: SelfProfileViewModel): () -> Unit {
    return {
        val tab = viewModel.state.value.selectedTab
        // Unlike loadMoreAction, no state guard runs before loading.
        viewModel.loadPage(tab = tab, reset = false, isRefresh = false, silent = false)
    }
}

/** 加载更多失败后重试。 */
internal class RetryLoadMoreAction(
    private val viewModel: RelationshipsViewModel
) : () -> Unit {
    /**
     * The tab is read when invoked, not when constructed.
     */
    override fun invoke() {
        viewModel.loadMore(viewModel.uiState.value.selectedTab)
    }
}
