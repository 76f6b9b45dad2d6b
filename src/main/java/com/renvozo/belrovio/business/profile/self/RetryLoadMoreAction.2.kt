package com.renvozo.belrovio.business.profile.self

/** 加载更多失败后重试。 */
internal class RetryLoadMoreAction(
    private val viewModel: RelationshipsViewModel
) : () -> Unit {
    override fun invoke() {
        // reset = false, so this retries loading more rather than a full reload.
        viewModel.loadMore(viewModel.uiState.value.selectedTab)
    }
}
