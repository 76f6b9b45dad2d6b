package com.renvozo.belrovio.business.main

import app.account.AccountService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun syncAccountState(
    accountService: AccountService,
    scope: CoroutineScope,
) {
    // Null unless logged in with a non-blank id. Every store below receives this same value.
    val userId = accountService.getUserId().takeIf {
        accountService.isLoggedIn() && it.isNotBlank()
    }
    AppComposition.profileStore.synchronizeSession(userId)
    AppComposition.postRepository.setFilter(userId)
    AppComposition.postInteractions.synchronizeSession(userId)
    AppComposition.creationRepository.syncCreations(userId)
    AppComposition.configRepository.synchronizeSession(userId)
    AppComposition.sidebarRepository.syncForAccount(userId)
    // Config loads in the background only for a signed-in user, after its session has been set.
    if (userId != null) {
        scope.launch {
            AppComposition.configRepository.load()
        }
    }
}
