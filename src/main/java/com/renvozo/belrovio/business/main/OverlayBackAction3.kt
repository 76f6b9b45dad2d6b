/*
 * Wraps one overlay back navigation as a function object of type () -> Unit. It keeps the
 * runOverlayBackAction wrapper, the overlay stack, the transition state and the controller map,
 * and hands them on each time it is invoked.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController

internal class OverlayBackAction3(
    private val runOverlayBackAction: (() -> Unit) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : () -> Unit {
    override fun invoke() {
        // No work happens here; the captured references go unchanged to navigateBackOverlay on
        // every invocation, so repeated calls act on the same shared state.
        navigateBackOverlay(
            runOverlayBackAction = runOverlayBackAction,
            overlayBackStack = overlayBackStack,
            overlayTransitionInProgress = overlayTransitionInProgress,
            overlayTransitionEpoch = overlayTransitionEpoch,
            webControllers = webControllers,
        )
    }
}
