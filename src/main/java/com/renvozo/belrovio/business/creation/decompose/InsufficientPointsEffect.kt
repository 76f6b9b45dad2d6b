/*
 * Handles a pending insufficient-points failure by marking it consumed in the view model, then
 * opening the subscription flow with a fixed plan context.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.State
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext
import pelnomex.SubscriptionPlans

internal suspend fun insufficientPointsEffect(
    viewModel: DecomposeViewModel,
    onInsufficientPoints: (SubscriptionAnalyticsContext) -> Unit,
    state: State<DecomposeUiState>
) {
    // With the flag off this returns at once, so calling it with nothing pending does nothing.
    if (!state.value.shouldHandleInsufficientPoints) return
    viewModel.consumeInsufficientPointsFailure()
    onInsufficientPoints(SubscriptionPlans.subscriptionPlan9Alt)
}
