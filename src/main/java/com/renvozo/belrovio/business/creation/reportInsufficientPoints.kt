/*
 * Composable that forwards a single insufficient-points signal from the view model to the caller,
 * passing SubscriptionPlans.subscriptionPlan9 as the analytics context.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import app.candidate.GenerationResult
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext
import kotlinx.coroutines.flow.update
import pelnomex.SubscriptionPlans

@Composable
fun GenerationHistoryViewModel.reportInsufficientPoints(
    onInsufficientPoints: (SubscriptionAnalyticsContext) -> Unit,
    state: State<CreationLibraryUiState<GenerationResult>>,
) {
    val shouldHandleInsufficientPoints = state.value.shouldHandleInsufficientPoints
    LaunchedEffect(shouldHandleInsufficientPoints) {
        // Keyed on the flag, so the rerun after clearing sees false and skips.
        if (state.value.shouldHandleInsufficientPoints) {
            // Cleared before the handler is called, so the signal is consumed once even if the
            // handler throws.
            this@reportInsufficientPoints.state.update { viewState ->
                viewState.copy(shouldHandleInsufficientPoints = false)
            }
            onInsufficientPoints(
                SubscriptionPlans.subscriptionPlan9,
            )
        }
    }
}
