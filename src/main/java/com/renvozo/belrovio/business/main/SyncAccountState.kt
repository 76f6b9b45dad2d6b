/*
 * Pushes the current account to the shared interactions and repositories. When a user is present,
 * it then loads the config in the background.
 */
package com.renvozo.belrovio.business.main

import app.account.AccountService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun syncAccountState(
    accountService: AccountService,
    scope: CoroutineScope,
) {
    // userId stays null unless the user is logged in with a non-blank id, and null is passed on as
    // the signed-out case.
    val userId = accountService.getUserId().takeIf {
        accountService.isLoggedIn() && it.isNotBlank()
    }
    AppComposition.profileInteractions.synchronizeSession(userId)
    AppComposition.postSummaryInteractions.setFilter(userId)
    AppComposition.postDetailInteractions.synchronizeSession(userId)
    AppComposition.creationRepository.synchronizeSession(userId)
    AppComposition.configRepository.synchronizeSession(userId)
    // When signed out, the sidebar is cleared. When signed in, the config load is launched in
    // scope without waiting for it.
    if (userId == null) AppComposition.sidebarRepository.clear()
    if (userId != null) {
        scope.launch {
            AppComposition.configRepository.load()
        }
    }
}
