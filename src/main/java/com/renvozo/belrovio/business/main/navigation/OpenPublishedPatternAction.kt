package com.renvozo.belrovio.business.main.navigation

import app.account.AccountService
import com.renvozo.belrovio.R

class OpenPublishedPatternAction(
    val appState: AccountService,
    val creationCoordinator: AppCreationCoordinator,
) : Function1<String, Unit> {
    override fun invoke(patternDetailUrl: String) {
        val accountService = appState
        val userId = accountService.userId
        // A blank user id counts as logged out, so launchContent gets null rather than an empty
        // owner.
        val currentUserId = if (accountService.isLoggedIn && !userId.isBlank()) userId else null
        val errorMessageRes = R.string.detail_pattern_open_failed
        // The loader only captures patternDetailUrl, and launchContent also receives the error
        // message resource.
        creationCoordinator.launchContent(
            ownerUserId = currentUserId,
            actionName = "openPublishedPattern",
            errorMessageRes = errorMessageRes,
            loader = {
                loadPublishedPattern(patternDetailUrl)
            },
        )
    }
}
