/*
 * Restarts the first-page load for the selected tab instead of continuing pagination. Equality and
 * hash code follow the view model instance.
 */
package com.renvozo.belrovio.business.search

internal class RetryInitial(private val viewModel: SearchViewModel) : () -> Unit {
    override fun invoke() {
        // The tab is read from the current state value at call time, so the retry targets the tab
        // visible when it is triggered.
        when (viewModel.state.value.selectedTab) {
            SearchTab.POSTS -> viewModel.loadPosts(isLoadMore = false)
            SearchTab.USERS -> viewModel.loadUsers(isLoadMore = false)
        }
    }

    override fun equals(other: Any?): Boolean {
        return (other as? RetryInitial)?.viewModel === viewModel
    }

    override fun hashCode(): Int {
        return viewModel.hashCode()
    }
}
