/*
 * Holds the state that navigateBackOverlay needs and exposes it as a callable () -> Unit. One
 * instance can be stored and invoked repeatedly against the same overlay stack and transition
 * counters.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController

internal class OverlayBackAction5(
    private val runOverlayBackAction: (() -> Unit) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : () -> Unit {
    override fun invoke() {
        // Every invocation delegates straight to navigateBackOverlay with the constructor
        // arguments, so this class adds no checks or state of its own.
        navigateBackOverlay(
            runOverlayBackAction = runOverlayBackAction,
            overlayBackStack = overlayBackStack,
            overlayTransitionInProgress = overlayTransitionInProgress,
            overlayTransitionEpoch = overlayTransitionEpoch,
            webControllers = webControllers,
        )
    }
}
