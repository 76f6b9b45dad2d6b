/*
 * Opens the feedback overlay. The supplied runner receives a block, and that block builds an
 * OverlayTransitionRunner from the shared transition flag, overlay back stack and epoch, then
 * navigates it to OverlayRoute.Feedback.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

/**
 * 打开反馈页的闭包。
 * 将叠加层导航交给 runExternalNavigationAction 执行。
 */
internal class OpenFeedbackAction(
    private val runExternalNavigationAction: ((() -> Unit)) -> Unit,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionEpoch: MutableIntState,
) : () -> Unit {
    override fun invoke() = runExternalNavigationAction {
        // The runner is created inside the block, so no transition starts until
        // runExternalNavigationAction actually calls it.
        OverlayTransitionRunner(
            transitionInProgress = overlayTransitionInProgress,
            overlayBackStack = overlayBackStack,
            overlayTransitionEpoch = overlayTransitionEpoch
        )
            .navigate(OverlayRoute.Feedback)
    }
}
