/*
 * Holds the five inputs of navigateBackOverlay and exposes them as a plain () -> Unit, letting the
 * overlay back action be passed around and run later.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController

private class NavigateBackOverlayFromEntry20(
    private val runOverlayBackAction: (() -> Unit) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : () -> Unit {
    override fun invoke() {
        // Because only references are stored, each call acts on the overlay back stack and
        // transition state as they stand when it runs, not when this object was built.
        navigateBackOverlay(
            runOverlayBackAction,
            overlayBackStack,
            overlayTransitionInProgress,
            overlayTransitionEpoch,
            webControllers,
        )
    }
}
