/*
 * Wraps a call to navigateBackOverlay in an object of function type () -> Unit, so the back action
 * can be passed around as a plain callback. The five constructor values are captured once and
 * handed over unchanged on every invocation.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController

/** Function reference to [navigateBackOverlay]. */
private class NavigateBackOverlay(
    private val runOverlayBackAction: (() -> Unit) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: MutableMap<String, WebController>,
) : () -> Unit {
    override fun invoke() {
        // Passes the same shared state objects each time, so any changes made by the call land in
        // the caller's state.
        navigateBackOverlay(
            runOverlayBackAction = runOverlayBackAction,
            overlayBackStack = overlayBackStack,
            overlayTransitionInProgress = overlayTransitionInProgress,
            overlayTransitionEpoch = overlayTransitionEpoch,
            webControllers = webControllers,
        )
    }
}
