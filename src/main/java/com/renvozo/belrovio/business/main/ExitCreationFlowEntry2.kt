/*
 * Packs the back stack, transition flag, selected tab, epoch and web controllers into a
 * no-argument callback. Each call wraps them in a new ExitCreationFlowAction.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController

internal class ExitCreationFlowEntry2(
    private val runOverlayBackAction: (() -> Unit) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val selectedTab: MutableState<MainTab>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : () -> Unit {
    override operator fun invoke() {
        // Nothing runs directly; the action goes to runOverlayBackAction, which controls when the
        // tab and overlay state are actually touched.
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
