/*
 * Binds runOverlayBackAction, the overlay back stack, transition flag, epoch counter and web
 * controllers into a no-argument callback. Each call forwards them unchanged to
 * navigateBackOverlay, which does all the work; the back stack and state holders are shared
 * objects, not copies.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController

internal class NavigateBackOverlayEntry2(
    private val runOverlayBackAction: (() -> Unit) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : () -> Unit {
    override operator fun invoke() {
        // Named arguments keep each held value matched to its parameter.
        navigateBackOverlay(
            runOverlayBackAction = runOverlayBackAction,
            overlayBackStack = overlayBackStack,
            overlayTransitionInProgress = overlayTransitionInProgress,
            overlayTransitionEpoch = overlayTransitionEpoch,
            webControllers = webControllers,
        )
    }
}
