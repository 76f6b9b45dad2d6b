/*
 * Triggers loading the next page of user results from a callable object. Two instances wrapping
 * the same view model compare equal and share its hash code.
 */
package com.renvozo.belrovio.business.search

internal class LoadMoreUsers(private val viewModel: SearchViewModel) : () -> Unit {
    override fun invoke() {
        val users = viewModel.state.value.users
        // Skips the request when there is no next cursor, a page is already loading, or the last
        // page failed. A failed page is retried only by UserPaginationRetry, which has no such
        // check.
        if (users.nextCursor != null && !users.isLoadingMore && !users.paginationError) {
            viewModel.loadUsers(isLoadMore = true)
        }
    }

    override fun equals(other: Any?): Boolean {
        return (other as? LoadMoreUsers)?.viewModel === viewModel
    }

    override fun hashCode(): Int {
        return viewModel.hashCode()
    }
}
