/*
 * Maps each SubscriptionState emission onto the shared ConfirmedMembership holder that
 * SubscriptionWatcher passes in, or sets it to null.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionState
import kotlinx.coroutines.flow.FlowCollector

/** Mirrors subscription state into the confirmed membership state. */
internal class SubscriptionStateCollector(
    private val confirmedMembership: MutableState<ConfirmedMembership?>,
) : FlowCollector<SubscriptionState> {
    override suspend fun emit(value: SubscriptionState) {
        // Active stores true with its expiry, while Pending stores false with no expiry.
        when (value) {
            is SubscriptionState.Active -> confirmedMembership.value = ConfirmedMembership(
                value.platform,
                true,
                value.expiresAtMillis,
            )

            is SubscriptionState.Pending -> confirmedMembership.value = ConfirmedMembership(value.platform, false, null)
            SubscriptionState.Cleared -> confirmedMembership.value = null
            // Loading and Idle leave the last value unchanged, so a reload keeps the prior
            // membership.
            SubscriptionState.Loading, SubscriptionState.Idle -> Unit
        }
    }
}
