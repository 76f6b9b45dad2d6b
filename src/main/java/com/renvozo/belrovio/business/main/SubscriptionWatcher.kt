package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager

/** Reacts to subscription state changes emitted by the shared manager. */
internal class SubscriptionWatcher(
    private val confirmedMembership: MutableState<ConfirmedMembership?>,
) {
    suspend operator fun invoke() {
        // Suspends for as long as the shared state flow emits, or until the caller is cancelled.
        SubscriptionManager.subscriptionState.collect(SubscriptionStateCollector(confirmedMembership))
    }
}
