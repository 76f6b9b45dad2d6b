/*
 * Asks for more unlock users only if the state snapshot taken at construction shows no load in
 * progress.
 */
package com.renvozo.belrovio.business.community.detail

internal class LoadMoreUnlockUsersAction(
    private val state: PostDetailUiState,
    private val onLoadMoreUnlockUsers: () -> Unit
) {
    suspend operator fun invoke() {
        if (!state.isLoadingUnlockUsers) {
            onLoadMoreUnlockUsers()
        }
    }
}
