/*
 * Holds the state needed for overlay back navigation and exposes it as a plain () -> Unit. Calling
 * the instance hands the runner, back stack, in-progress flag, epoch counter and web controller
 * map to navigateBackOverlay. It behaves the same as the other overlay back actions in this
 * package.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController

internal class NavigateBackOverlayAction2(
    private val runOverlayBackAction: ((() -> Unit)) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : () -> Unit {
    /**
     * Nothing is cached between calls, so each invoke reads the current contents of the shared
     * state objects.
     */
    override fun invoke() = navigateBackOverlay(
            runOverlayBackAction = runOverlayBackAction,
            overlayBackStack = overlayBackStack,
            overlayTransitionInProgress = overlayTransitionInProgress,
            overlayTransitionEpoch = overlayTransitionEpoch,
            webControllers = webControllers
        )
}
