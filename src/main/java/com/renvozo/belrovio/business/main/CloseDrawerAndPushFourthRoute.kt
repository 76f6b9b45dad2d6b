/*
 * Closes the navigation drawer, then pushes the fourth drawer route through
 * pushRouteUnlessOverlay, passing along the shared overlay transition state.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

internal suspend fun DrawerState.closeDrawerAndPushFourthRoute(
    overlayTransitionInProgress: MutableState<Boolean>,
    overlayBackStack: NavBackStack<NavKey>,
    overlayTransitionEpoch: MutableIntState
) {
    // close() suspends until the drawer has finished closing, so the push below runs only after
    // that.
    close()
    pushRouteUnlessOverlay(
        overlayTransitionEpoch = overlayTransitionEpoch,
        overlayTransitionInProgress = overlayTransitionInProgress,
        overlayBackStack = overlayBackStack,
        route = FourthDrawerRoute
    )
}
