/*
 * Wraps overlay back navigation as a function object that takes no arguments. Each invoke passes
 * the held runner, overlay back stack, transition flag, transition epoch and web controllers
 * straight to navigateBackOverlay and adds no logic of its own.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController

internal class NavigateBackOverlayAction(
    private val runOverlayBackAction: ((() -> Unit)) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : () -> Unit {
    /**
     * The expression body must evaluate to Unit to match the () -> Unit supertype, so
     * navigateBackOverlay is used only for its effects.
     */
    override fun invoke() = navigateBackOverlay(
        runOverlayBackAction = runOverlayBackAction,
        overlayBackStack = overlayBackStack,
        overlayTransitionInProgress = overlayTransitionInProgress,
        overlayTransitionEpoch = overlayTransitionEpoch,
        webControllers = webControllers
    )
}
