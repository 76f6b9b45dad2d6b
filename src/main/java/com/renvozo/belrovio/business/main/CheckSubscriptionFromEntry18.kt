/*
 * Bundles the six values that openInsufficientPointsPaywall needs into a no-argument callback, so
 * it can be handed out as a plain () -> Unit and the paywall opened later.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

private class CheckSubscriptionFromEntry18(
    private val activity: Activity,
    private val confirmedMembership: ConfirmedMembership,
    private val insufficientPointsPaywallOpening: MutableState<Boolean>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionEpoch: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // The state holders are held by reference, so each call passes the same instances and the
        // callee sees their current values, not ones fixed at construction.
        openInsufficientPointsPaywall(
            activity,
            confirmedMembership,
            insufficientPointsPaywallOpening,
            overlayTransitionInProgress,
            overlayBackStack,
            overlayTransitionEpoch,
        )
    }
}
