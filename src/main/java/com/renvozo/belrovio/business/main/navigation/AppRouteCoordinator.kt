/*
 * Turns a Route into navigation on the BackStackNavigator, holding several routes back behind the
 * SessionLoginHelper until the user is logged in. openRoute calls beforeRoute first and then picks
 * a branch by route type. Tab routes select a main tab. Post detail and author profile routes move
 * to the Community tab before they navigate. Web routes open a WebPage inside runForwardAction.
 * Publish routes from the app and from web pages share openDestination, which reuses a matching
 * Publish overlay instead of pushing a second one; openPublishFromWeb also reports to the web page
 * whether the publish page opened.
 */
package com.renvozo.belrovio.business.main.navigation

import app.account.AccountService
import android.content.res.Resources
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import com.renvozo.belrovio.business.main.CommunityAuthorProfile
import com.renvozo.belrovio.business.main.CommunityPostDetail
import com.renvozo.belrovio.business.main.CommunityReport
import com.renvozo.belrovio.business.main.CreationSaved
import com.renvozo.belrovio.business.main.MainTab
import com.renvozo.belrovio.business.main.OpenFromWebReference
import com.renvozo.belrovio.business.main.Publish
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.business.main.overlaySamePage
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.belrovio.foundation.routing.MainRouteTab
import com.renvozo.belrovio.foundation.routing.WebRouteDisplayMode
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import com.renvozo.belrovio.foundation.web.WebDisplayMode

class AppRouteCoordinator(
    internal val navigator: BackStackNavigator,
    internal val loginGuard: SessionLoginHelper,
    internal val accountService: AccountService,
    private val resources: Resources,
    private val beforeRoute: () -> Unit,
    private val composeHost: () -> Unit,
) {
    /**
     * beforeRoute runs for every route before the when picks a branch, including routes whose
     * action is then handed to the login guard.
     */
    fun openRoute(route: Route) {
        beforeRoute.invoke()
        when (route) {
            is Route.Tab -> openTabRoute(route)
            is Route.CanvasEditor -> loginGuard.requireLogin(AppLoginTrigger.CREATION) {
                // The saved-creation page gets the creation id plus the CANVAS_EDITOR source
                // value, which records where it was opened from.
                navigator.navigate(CreationSaved(route.creationId, CreationSavedSourcePage.CANVAS_EDITOR.value))
            }
            is Route.PostDetail -> {
                // The tab is selected before navigateMatching runs, and the Boolean that
                // navigateMatching returns is ignored, so the tab change stays whatever the
                // navigation result.
                navigator.state.selectTab(MainTab.Community)
                // The predicate accepts only a CommunityPostDetail with the same id: for route
                // postId "p1" it matches CommunityPostDetail("p1") but not
                // CommunityPostDetail("p2").
                navigator.navigateMatching(
                    CommunityPostDetail(route.postId),
                    true,
                    { destination -> destination is CommunityPostDetail && destination.postId == route.postId },
                    {},
                )
            }
            is Route.AuthorProfile -> {
                // selectTab is outside the login block, so the Community tab is selected even when
                // the login guard does not run the navigation.
                navigator.state.selectTab(MainTab.Community)
                loginGuard.requireLogin(AppLoginTrigger.PROFILE) {
                    navigator.navigateTo(CommunityAuthorProfile(route.authorId), false)
                }
            }
            is Route.Report -> loginGuard.requireLogin(AppLoginTrigger.REPORT) {
                navigator.navigateTo(CommunityReport(route.targetId, route.displayName), false)
            }
            is Route.PublishRoute -> loginGuard.requireLogin(AppLoginTrigger.PUBLISH) {
                // The Boolean from openDestination is dropped on this path; only
                // openPublishFromWeb passes it on.
                openDestination(route)
            }
            is Route.Web -> navigator.runForwardAction {
                navigator.navigate(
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
    }

    /** A route a web page asks for; [onResult] tells the page whether it opened. */
    fun openFromWeb(route: Route, onResult: (Boolean) -> Unit) = OpenFromWebReference(this)(route, onResult)

    /**
     * A logged-in user skips the login helper and gets the navigation result back directly.
     */
    fun openPublishFromWeb(route: Route.PublishRoute, onResult: (Boolean) -> Unit) {
        // Both checks must pass: a logged-in account whose user id is blank, for example only
        // whitespace, still goes through tryRequireLogin.
        if (accountService.isLoggedIn() && !accountService.getUserId().isBlank()) {
            onResult.invoke(openDestination(route))
            return
        }
        // onResult is passed to the helper here instead of being called directly, unlike the
        // logged-in path above.
        loginGuard.tryRequireLogin(
            trigger = AppLoginTrigger.PUBLISH,
            action = { openDestination(route) },
            onResult = onResult,
        )
    }

    /**
     * Create pops the top entry through runBackAction instead of selecting a tab. Profile,
     * Messages and Store need login, with Profile using the PROFILE trigger and the other two
     * MESSAGE. Every other tab is selected directly.
     */
    private fun openTabRoute(route: Route.Tab) {
        when (route.tab) {
            MainRouteTab.Create -> navigator.runBackAction.invoke { navigator.removeTop() }
            MainRouteTab.Profile, MainRouteTab.Messages, MainRouteTab.Store -> loginGuard.requireLogin(
                trigger = if (route.tab == MainRouteTab.Profile) AppLoginTrigger.PROFILE else AppLoginTrigger.MESSAGE,
            ) {
                // Store maps to the Messages tab, Workbench and Create to Creation, and Home to
                // Community.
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
     * Returns true without navigating when the current overlay is a Publish that overlaySamePage
     * accepts; otherwise it returns navigateTo's result.
     */
    private fun openDestination(route: Route.PublishRoute): Boolean {
        val publish = Publish(creationId = route.creationId, patternsUri = route.patternsUri)
        // The "== true" turns a null (the top overlay is not a Publish) into false, so only a real
        // match short-circuits.
        val onPublish = (navigator.state.currentOverlay() as? Publish)?.overlaySamePage(publish) == true
        if (onPublish) return true
        return navigator.navigateTo(publish, true)
    }
}
