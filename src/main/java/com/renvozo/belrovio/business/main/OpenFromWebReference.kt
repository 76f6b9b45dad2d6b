/*
 * Opens a route requested from web content and reports the outcome through onResult. Routes that
 * need login go through the coordinator's login guard first.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.belrovio.foundation.routing.MainRouteTab
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

internal class OpenFromWebReference(
    private val coordinator: AppRouteCoordinator,
) : (Route, (Boolean) -> Unit) -> Unit {
    override fun invoke(route: Route, onResult: (Boolean) -> Unit) {
        // Maps the route to a login trigger. For example, a Tab route for Messages or Store maps
        // to MESSAGE. Other tabs and unlisted route types give null, so they open at once with
        // onResult(true).
        val trigger = when (route) {
            is Route.Tab -> when (route.tab) {
                MainRouteTab.Profile -> AppLoginTrigger.PROFILE
                MainRouteTab.Messages, MainRouteTab.Store -> AppLoginTrigger.MESSAGE
                else -> null
            }

            is Route.AuthorProfile -> AppLoginTrigger.PROFILE
            is Route.Report -> AppLoginTrigger.REPORT
            is Route.CanvasEditor -> AppLoginTrigger.CREATION
            else -> null
        } ?: run {
            coordinator.openRoute(route)
            onResult(true)
            return
        }
        // A session counts as signed in only when isLoggedIn is true and the user id is non-blank.
        // Otherwise login is requested with the mapped trigger.
        if (
            !coordinator.accountService.isLoggedIn() ||
            coordinator.accountService.getUserId().isBlank()
        ) {
            // The guard reports the outcome through onResult. The route is opened only from
            // its action.
            coordinator.loginGuard.tryRequireLogin(
                trigger = trigger,
                action = {
                    coordinator.openRoute(route)
                    true
                },
                onResult = onResult,
            )
            return
        }
        // Already signed in, so the route opens directly and the result is reported as true.
        coordinator.openRoute(route)
        onResult(true)
    }
}
