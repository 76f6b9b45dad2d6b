/*
 * Requests the next page of the selected tab only when a cursor exists and no load is running.
 */
package com.renvozo.belrovio.business.profile.author

internal fun loadMore(viewModel: AuthorProfileViewModel) {
    val state = viewModel.state
    val content = state.value.currentContent
    if (content.nextCursor == null || content.isLoadingMore || state.value.isLoading) return
    viewModel.loadSelectedTab(reset = false)
}
