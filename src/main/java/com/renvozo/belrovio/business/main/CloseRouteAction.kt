/*
 * Closes one web page route in the overlay back stack, first running the refresh that its
 * closeRefresh value asks for. It then starts the back overlay transition through the shared
 * transition flags and removes the entry together with its web controller.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import com.renvozo.belrovio.foundation.web.BelrovioWebController

/** Closes [route] unless it is missing from the back stack or is its bottom entry. */
internal class CloseRouteAction(
    private val overlayBackStack: NavBackStack<NavKey>,
    private val route: WebPage,
    private val webControllers: MutableMap<String, BelrovioWebController>,
    private val creationRefreshEpoch: MutableIntState,
    private val accountUiState: MutableState<ShellUiState>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Matches by identity, not equality, so an equal but distinct WebPage is ignored; the last
        // match wins.
        val routeIndex = overlayBackStack.indexOfLast { it === route }
        // -1 (absent) and 0 (bottom entry) both return with no side effects; for a stack [home,
        // route] index 1 goes on.
        if (routeIndex <= 0) return
        if (route.closeRefresh == WebPageCloseRefresh.CREATION) {
            creationRefreshEpoch.intValue++
        }
        if (route.closeRefresh == WebPageCloseRefresh.POINTS_CENTER) {
            accountUiState.value = buildUserInfo(hasLogin = true)
            // Installs an empty callback before refreshing, so the refresh result triggers nothing
            // here.
            SubscriptionManager.setCallback { }
            SubscriptionManager.refreshMembership(null)
        }
        openBackOverlay(overlayTransitionInProgress, overlayTransitionEpoch)
        removeRouteAt(overlayBackStack, webControllers, routeIndex)
    }
}
