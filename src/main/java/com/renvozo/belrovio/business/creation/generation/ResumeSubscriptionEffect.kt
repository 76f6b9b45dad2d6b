/*
 * On every lifecycle resume, checks that the confirmation step is idle and then starts a balance
 * load through the subscription service. A shared retry counter is bumped first. Its new value
 * goes to the handler that receives the load's outcome, together with the result, error and
 * dismiss states.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager

/**
 * On resume, while the confirmation step is idle, counts another attempt and
 * asks the subscription service for the current balance.
 */
class ResumeSubscriptionEffect(
    private val uiState: State<CreationGenerationUiState>,
    private val subscriptionId: MutableState<Int?>,
    private val isLoading: MutableState<Boolean>,
    private val retryCount: MutableIntState,
    private val resultState: MutableState<*>,
    private val errorState: MutableState<*>,
    private val dismissState: MutableState<*>,
) : (LifecycleResumePauseEffectScope) -> LifecyclePauseOrDisposeEffectResult {
    override fun invoke(self: LifecycleResumePauseEffectScope): LifecyclePauseOrDisposeEffectResult {

        // If any of these checks fails the load is skipped, so a resume while a load is running or
        // once a subscription id is set starts nothing.
        if (uiState.value.phase == CreationGenerationPhase.CONFIRMING &&
            !uiState.value.shouldExitToHistory &&
            !uiState.value.shouldRefreshGenerationBalance &&
            subscriptionId.value == null &&
            !isLoading.value
        ) {

            // The counter is read after the increment, so a counter at 0 gives attempt 1.
            retryCount.intValue++
            val attempt = retryCount.intValue

            val subscriptionResultHandler = SubscriptionResultHandler(
                retryCount = attempt,
                resultState = resultState,
                retryCountState = retryCount,
                errorState = errorState,
                onDismiss = dismissState
            )


            SubscriptionManager.loadMeiyeBalance(subscriptionResultHandler)
        }
        // Nothing is undone on pause or dispose.
        return self.onPauseOrDispose { }
    }
}
