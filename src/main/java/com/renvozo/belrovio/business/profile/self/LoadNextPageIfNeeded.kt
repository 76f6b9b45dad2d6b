/*
 * Requests the next page of the selected tab without resetting its loaded data.
 */
package com.renvozo.belrovio.business.profile.self

/** 当前 Tab 还有下一页且不在加载中时，加载下一页。 */
internal fun loadNextPageIfNeeded(viewModel: RelationshipsViewModel) {
    val tab = viewModel.state.value.selectedTab
    val page = viewModel.state.value.stateForTab(tab)
    // A null nextCursor means there is no further page, and either loading flag blocks a duplicate
    // request.
    if (page.nextCursor != null && !page.loading && !page.loadingMore) {
        viewModel.loadPage(tab, reset = false)
    }
}
