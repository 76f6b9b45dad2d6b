/*
 * Builds a no-argument callback that hands a freshly built ExitCreationFlowAction to
 * runOverlayBackAction, so the exit from the creation flow to home runs through whatever handling
 * that runner applies to overlay back actions.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController

private class ExitCreationToHomeAction(
    private val runOverlayBackAction: (() -> Unit) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val selectedTab: MutableState<MainTab>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : () -> Unit {
    override fun invoke() {
        // A new ExitCreationFlowAction is built on each call from the held state references and
        // passed uninvoked, so runOverlayBackAction decides whether and when it runs.
        runOverlayBackAction(
            ExitCreationFlowAction(
                overlayBackStack = overlayBackStack,
                overlayTransitionInProgress = overlayTransitionInProgress,
                selectedTab = selectedTab,
                overlayTransitionEpoch = overlayTransitionEpoch,
                webControllers = webControllers,
            )
        )
    }
}
