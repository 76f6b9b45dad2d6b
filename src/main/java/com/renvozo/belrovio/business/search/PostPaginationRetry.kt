/*
 * Requests the next page of posts unconditionally, unlike LoadMorePosts, which skips the call
 * after a failure. Equality and hash code follow the view model instance.
 */
package com.renvozo.belrovio.business.search

internal class PostPaginationRetry(private val viewModel: SearchViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadPosts(isLoadMore = true)
    }

    override fun equals(other: Any?): Boolean {
        return (other as? PostPaginationRetry)?.viewModel === viewModel
    }

    override fun hashCode(): Int {
        return viewModel.hashCode()
    }
}
