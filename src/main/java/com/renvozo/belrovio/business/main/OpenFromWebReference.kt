package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator
import com.renvozo.belrovio.foundation.routing.AppRoute
import com.renvozo.belrovio.foundation.routing.MainRouteTab
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

internal class OpenFromWebReference(
    private val coordinator: AppRouteCoordinator,
) : (AppRoute, (Boolean) -> Unit) -> Unit {
    override fun invoke(route: AppRoute, onResult: (Boolean) -> Unit) {
        // Only routes mapped to a login trigger need a session. All other routes open at once and
        // report true.
        val trigger = when (route) {
            is AppRoute.MainTabRoute -> when (route.tab) {
                MainRouteTab.Profile -> AppLoginTrigger.PROFILE
                MainRouteTab.Messages, MainRouteTab.Store -> AppLoginTrigger.MESSAGE
                else -> null
            }

            is AppRoute.ProfileRoute -> AppLoginTrigger.PROFILE
            is AppRoute.ReportRoute -> AppLoginTrigger.REPORT
            is AppRoute.CreationRoute -> AppLoginTrigger.CREATION
            else -> null
        } ?: run {
            coordinator.openRoute(route)
            onResult(true)
            return
        }
        // A session whose user id is blank counts as logged out.
        if (
            !coordinator.accountService.isLogin() ||
            coordinator.accountService.getUserId().isBlank()
        ) {
            // The guard reports the outcome through onResult. The route is opened only from
            // onAuthenticated.
            coordinator.loginGuard.tryRequireLogin(
                trigger = trigger,
                onAuthenticated = {
                    coordinator.openRoute(route)
                },
                onResult = onResult,
            )
            return
        }
        coordinator.openRoute(route)
        onResult(true)
    }
}
