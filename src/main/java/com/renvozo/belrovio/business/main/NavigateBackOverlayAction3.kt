/*
 * Turns overlay back navigation into a callable object. Invoking it delegates to
 * navigateBackOverlay with the runner, overlay back stack, transition flag, epoch and web
 * controllers given at construction. The mutable state objects are shared with their owner, so
 * changes made by navigateBackOverlay show up wherever those states are read.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController

/**
 * 叠加层返回的闭包。
 * 通过 runOverlayBackAction 执行叠加层返回导航。
 */
internal class NavigateBackOverlayAction3(
    private val runOverlayBackAction: ((() -> Unit)) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : () -> Unit {
    /**
     * The arguments are passed by name, so reordering the constructor parameters cannot swap the
     * flag, epoch or back stack.
     */
    override fun invoke() = navigateBackOverlay(
            runOverlayBackAction = runOverlayBackAction,
            overlayBackStack = overlayBackStack,
            overlayTransitionInProgress = overlayTransitionInProgress,
            overlayTransitionEpoch = overlayTransitionEpoch,
            webControllers = webControllers
        )
}
