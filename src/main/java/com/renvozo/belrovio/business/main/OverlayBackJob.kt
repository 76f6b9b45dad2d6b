/*
 * Packages an overlay back navigation as a suspending job that takes a CoroutineScope, so it can
 * run from coroutine code. Unlike the OverlayBackAction classes, it calls navigateBack directly
 * and has no runOverlayBackAction wrapper.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.WebController
import kotlinx.coroutines.CoroutineScope

internal class OverlayBackJob(
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: Map<String, WebController>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The overlay stack is passed as navigateBack's general backStack argument, together with
        // the shared transition flag, epoch and controllers.
        navigateBack(
            backStack = overlayBackStack,
            overlayTransitionInProgress = overlayTransitionInProgress,
            overlayTransitionEpoch = overlayTransitionEpoch,
            webControllers = webControllers,
        )
    }
}
