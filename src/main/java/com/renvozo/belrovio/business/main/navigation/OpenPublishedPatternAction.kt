/*
 * Launches a published pattern's detail URL as a fullscreen web page through the creation
 * coordinator, tagging the launch "openPublishedPattern" and giving it an open-failed message
 * resource.
 */
package com.renvozo.belrovio.business.main.navigation

import app.account.AccountService
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.foundation.web.WebDisplayMode

class OpenPublishedPatternAction(
    val appState: AccountService,
    val creationCoordinator: AppCreationCoordinator,
) : Function1<String, Unit> {
    override fun invoke(patternDetailUrl: String) {
        val accountService = appState
        val userId = accountService.getUserId()
        // The user id is passed only when logged in and non-blank; otherwise null is passed.
        val currentUserId = if (accountService.isLoggedIn() && !userId.isBlank()) userId else null
        val errorMessageRes = R.string.detail_pattern_open_failed
        creationCoordinator.launchContent(currentUserId, "openPublishedPattern", errorMessageRes) {
            WebPage(patternDetailUrl, WebDisplayMode.FULLSCREEN)
        }
    }
}
