/*
 * Turns the state needed to leave the creation flow into a no-argument callback. Each call builds
 * a new ExitCreationFlowAction from the held back stack, transition flag, selected tab, epoch
 * counter and web controllers.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController

internal class ExitCreationFlowEntry1(
    private val runOverlayBackAction: (() -> Unit) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val selectedTab: MutableState<MainTab>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : () -> Unit {
    override operator fun invoke() {
        // The action is handed over rather than run here, so runOverlayBackAction alone decides
        // whether and when the exit happens.
        runOverlayBackAction(
            ExitCreationFlowAction(
                overlayBackStack = overlayBackStack,
                overlayTransitionInProgress = overlayTransitionInProgress,
                selectedTab = selectedTab,
                overlayTransitionEpoch = overlayTransitionEpoch,
                webControllers = webControllers,
            ),
        )
    }
}
