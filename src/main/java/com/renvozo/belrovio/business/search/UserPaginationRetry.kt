/*
 * Requests the next page of users unconditionally, unlike LoadMoreUsers, which skips the call
 * after a failure. Equality and hash code follow the view model instance.
 */
package com.renvozo.belrovio.business.search

internal class UserPaginationRetry(private val viewModel: SearchViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadUsers(isLoadMore = true)
    }

    override fun equals(other: Any?): Boolean {
        return (other as? UserPaginationRetry)?.viewModel === viewModel
    }

    override fun hashCode(): Int {
        return viewModel.hashCode()
    }
}
