/*
 * Holds everything openInsufficientPointsPaywall needs and exposes it as a no-argument callback
 * that forwards the values unchanged on every call. The opening flag, transition flag, back stack
 * and epoch are shared state objects, so calls see their current values.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

internal class OpenInsufficientPointsPaywallAction(
    private val activity: Activity?,
    private val currentConfirmedMembership: ConfirmedMembership,
    private val insufficientPointsPaywallOpening: MutableState<Boolean>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionEpoch: MutableIntState,
) : () -> Unit {
    override operator fun invoke() {
        openInsufficientPointsPaywall(
            activity = activity,
            currentConfirmedMembership = currentConfirmedMembership,
            insufficientPointsPaywallOpening = insufficientPointsPaywallOpening,
            overlayTransitionInProgress = overlayTransitionInProgress,
            overlayBackStack = overlayBackStack,
            overlayTransitionEpoch = overlayTransitionEpoch,
        )
    }
}
