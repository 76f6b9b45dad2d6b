/*
 * Turns AccountService state into an AccountUiState; when logged out or with no snapshot, every
 * text field becomes an empty string.
 */
package com.renvozo.belrovio.business.main.session

import app.account.AccountService

object AccountStateMapper {
    fun buildAccountState(
        accountService: AccountService,
        forceRefresh: Boolean,
    ): AccountUiState {
        val loggedIn = accountService.isLoggedIn()
        // forceRefresh is passed on only when logged in; otherwise no snapshot is requested at
        // all.
        val snapshot = if (loggedIn) {
            accountService.getUserSnapshot(refresh = forceRefresh)
        } else {
            null
        }
        return AccountUiState(
            userId = snapshot?.userId.orEmpty(),
            nickname = snapshot?.nickname.orEmpty(),
            avatarUrl = snapshot?.avatarUrl.orEmpty(),
            bio = snapshot?.bio.orEmpty(),
            loggedIn = loggedIn,
        )
    }
}
