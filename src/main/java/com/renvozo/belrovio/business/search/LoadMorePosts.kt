/*
 * Triggers loading the next page of post results from a callable object. Two instances wrapping
 * the same view model compare equal and share its hash code.
 */
package com.renvozo.belrovio.business.search

internal class LoadMorePosts(private val viewModel: SearchViewModel) : () -> Unit {
    override fun invoke() {
        val posts = viewModel.state.value.posts
        // Skips the request when there is no next cursor, a page is already loading, or the last
        // page failed. A failed page is retried only by PostPaginationRetry, which has no such
        // check.
        if (posts.nextCursor != null && !posts.isLoadingMore && !posts.paginationError) {
            viewModel.loadPosts(isLoadMore = true)
        }
    }

    override fun equals(other: Any?): Boolean {
        return (other as? LoadMorePosts)?.viewModel === viewModel
    }

    override fun hashCode(): Int {
        return viewModel.hashCode()
    }
}
