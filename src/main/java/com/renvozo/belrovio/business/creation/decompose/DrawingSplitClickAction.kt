/*
 * Handles the AI split button. It logs a click event, then sends a known non-subscriber with no
 * remaining AI uses to the paywall. Otherwise it flags the view model as processing and launches
 * the AI split of its album asset in the view model's scope.
 */
package com.renvozo.belrovio.business.creation.decompose

import analytics.AnalyticsTracker
import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pelnomex.SubscriptionPlans

internal class DrawingSplitClickAction(
    private val source: CreationSource,
    private val isSubscribed: Boolean?,
    private val onPaywall: (SubscriptionAnalyticsContext) -> Unit,
    private val viewModel: DecomposeViewModel,
    private val uiState: State<DecomposeUiState>
) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.track(
            "CreationAnalytics",
            "drawing_split_click",
            mapOf(
                "button_name" to "AI图纸拆解",
                "source_from" to source.value
            )
        )
        val subscribed = isSubscribed
        // A null subscription flag or a null remaining count never blocks; zero or negative counts
        // block only when the flag is false.
        if (subscribed == false
            && uiState.value.aiDismantleRemainTimes?.let { it <= 0 } == true
        ) {
            onPaywall(SubscriptionPlans.subscriptionPlan9Alt)
            return
        }
        // The AI progress overlay shows while the split runs; the split clears the flag when it fails.
        val asset = viewModel.albumAsset ?: return
        // Without an album asset the click ends after the analytics event and leaves the state
        // untouched.
        viewModel.mutableState.update { it.copy(isProcessing = true, isAiProcessingComplete = false) }
        viewModel.viewModelScope.launch { viewModel.decomposeWithAi(asset) }
    }
}
