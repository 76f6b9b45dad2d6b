package com.renvozo.belrovio.business.main.navigation

import app.account.AccountService
import android.content.res.Resources
import androidx.compose.foundation.l1_2
import com.renvozo.belrovio.business.main.CommunityAuthorProfile
import com.renvozo.belrovio.business.main.CommunityPostDetail
import com.renvozo.belrovio.business.main.Creation
import com.renvozo.belrovio.business.main.MainTab
import com.renvozo.belrovio.business.main.Publish
import com.renvozo.belrovio.business.main.ReportIssue
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.business.main.overlaySamePage
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.foundation.routing.AppRoute
import com.renvozo.belrovio.foundation.routing.MainRouteTab
import com.renvozo.belrovio.foundation.routing.WebRouteDisplayMode
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import com.renvozo.belrovio.foundation.web.WebDisplayMode

class AppRouteCoordinator(
    private val navigator: BackStackNavigator,
    private val loginGuard: SessionLoginHelper,
    private val accountService: AccountService,
    private val resources: Resources,
    private val beforeRoute: () -> Unit,
    private val composeHost: l1_2,
) {
    /**
     * beforeRoute runs for every route, before any login check, so it fires even when a guarded
     * route never opens.
     */
    fun openRoute(route: AppRoute) {
        beforeRoute.invoke()
        when (route) {
            is AppRoute.TabRoute -> openTabRoute(route)
            is AppRoute.CreationRoute -> loginGuard.requireLogin(AppLoginTrigger.CREATION) {
                navigator.popUpTo(Creation(route.targetAccountId), inclusive = false)
            }
            is AppRoute.PostDetailRoute -> {
                // The Community tab is selected first so the post detail opens on that tab. This
                // route needs no login.
                navigator.state.selectTab(MainTab.Community)
                navigator.popUpToMatching(
                    key = CommunityPostDetail(route.postId),
                    inclusive = true,
                    destinationMatches = { destination ->
                        destination is CommunityPostDetail && destination.postId == route.postId
                    },
                    onReplaced = {},
                )
            }
            is AppRoute.ProfileRoute -> {
                // The tab switch happens before the login check, so Community stays selected
                // whether or not the guarded block later runs.
                navigator.state.selectTab(MainTab.Community)
                loginGuard.requireLogin(AppLoginTrigger.PROFILE) {
                    navigator.popUpTo(CommunityAuthorProfile(route.authorId), inclusive = false)
                }
            }
            is AppRoute.ReportRoute -> loginGuard.requireLogin(AppLoginTrigger.REPORT) {
                navigator.popUpTo(ReportIssue(route.source, route.targetUserId), inclusive = false)
            }
            is AppRoute.CommunityPublish -> loginGuard.requireLogin(AppLoginTrigger.PUBLISH) {
                openDestination(route)
            }
            is AppRoute.WebRoute -> navigator.runForwardAction(
                WebPage(
                    url = route.url,
                    displayMode = when (route.displayMode) {
                        WebRouteDisplayMode.FULLSCREEN -> WebDisplayMode.FULLSCREEN
                        WebRouteDisplayMode.WITH_STATUS_BAR -> WebDisplayMode.WITH_STATUS_BAR
                    },
                ),
            )
        }
    }

    fun openPublishFromWeb(route: AppRoute.CommunityPublish, onResult: (Boolean) -> Unit) {
        // When a session with a non-blank user id exists, the publish page opens at once and
        // onResult gets the navigation result. Otherwise onResult is left to the login guard.
        if (accountService.isLoggedIn() && !accountService.getUserId().isBlank()) {
            onResult.invoke(openDestination(route))
            return
        }
        loginGuard.tryRequireLogin(
            trigger = AppLoginTrigger.PUBLISH,
            action = { openDestination(route) },
            onResult = onResult,
        )
    }

    private fun openTabRoute(route: AppRoute.TabRoute) {
        when (route.tab) {
            // Create selects no tab. It runs a back step through runBackAction.
            MainRouteTab.Create -> navigator.runBackAction.invoke { navigator.back() }
            // Store shares the MESSAGE trigger with Messages. Only Profile uses PROFILE.
            MainRouteTab.Profile, MainRouteTab.Messages, MainRouteTab.Store -> loginGuard.requireLogin(
                trigger = if (route.tab == MainRouteTab.Profile) AppLoginTrigger.PROFILE else AppLoginTrigger.MESSAGE,
            ) {
                navigator.state.selectTab(
                    when (route.tab) {
                        MainRouteTab.Home -> MainTab.Community
                        MainRouteTab.Messages, MainRouteTab.Store -> MainTab.Messages
                        MainRouteTab.Create, MainRouteTab.Workbench -> MainTab.Creation
                        MainRouteTab.Profile -> MainTab.Profile
                    },
                )
            }
            else -> navigator.state.selectTab(
                when (route.tab) {
                    MainRouteTab.Home -> MainTab.Community
                    MainRouteTab.Messages, MainRouteTab.Store -> MainTab.Messages
                    MainRouteTab.Create, MainRouteTab.Workbench -> MainTab.Creation
                    MainRouteTab.Profile -> MainTab.Profile
                },
            )
        }
    }

    /**
     * Returns true without navigating when the current overlay is a Publish and overlaySamePage
     * matches it, so a repeat request does not stack a second copy.
     */
    private fun openDestination(route: AppRoute.CommunityPublish): Boolean {
        val publish = Publish(creationId = route.creationId, patternsUri = route.patternsUri)
        val onPublish = (navigator.state.currentOverlay() as? Publish)?.overlaySamePage(publish) == true
        if (onPublish) return true
        return navigator.popUpTo(publish, inclusive = true)
    }
}
