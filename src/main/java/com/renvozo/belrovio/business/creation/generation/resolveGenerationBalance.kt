/*
 * Settles the generation cost first, using the override or ensureGenerationCost, then asks
 * SubscriptionManager for the balance and acts inside its callback. The callback ignores results
 * that arrive after the screen went inactive, after a newer request changed
 * balanceRequestSequence, or after the view model left expectedPhase. A current result clears
 * isBalanceChecking, records the balance and then either grants generation or reports insufficient
 * points.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository
import com.renvozo.belrovio.foundation.service.subscription.BalanceResult
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import app.toast.ToastHelper

/** 解析生成消耗并查询余额，余额充足时回调 onGranted，不足时回调 onInsufficientPoints。 */
suspend fun resolveGenerationBalance(
    costOverride: Long?,
    configRepository: BusinessConfigRepository,
    generationCost: MutableState<Long?>,
    isGenerationCostLoading: MutableState<Boolean>,
    isScreenActive: MutableState<Boolean>,
    isBalanceChecking: MutableState<Boolean>,
    requestSequence: Int,
    viewModel: CreationGenerationViewModel,
    expectedPhase: CreationGenerationPhase,
    onBalanceResolved: (Long, Long) -> Unit,
    onInsufficientPoints: (SubscriptionAnalyticsContext) -> Unit,
    analyticsContext: SubscriptionAnalyticsContext,
    onGranted: () -> Unit,
    balanceRequestSequence: MutableIntState,
    estimatedMeiyeBalance: MutableState<Long?>,
    meiyeBalance: MutableState<Long?>
) {
    // costOverride wins, and ensureGenerationCost is only called when the override is null.
    val cost = costOverride ?: ensureGenerationCost(
        configRepository = configRepository,
        generationCost = generationCost,
        isGenerationCostLoading = isGenerationCostLoading
    )
    // With no cost or an inactive screen, the check ends here and no balance request is made.
    if (cost == null || !isScreenActive.value) {
        isBalanceChecking.value = false
        return
    }
    SubscriptionManager.loadMeiyeBalance { result ->
        if (
            !isScreenActive.value ||
            balanceRequestSequence.intValue != requestSequence ||
            viewModel.uiState.value.phase != expectedPhase
        ) {
            // Stale results return without touching isBalanceChecking or either balance state.
            return@loadMeiyeBalance
        }
        isBalanceChecking.value = false
        when (result) {
            is BalanceResult.Success -> {
                // A confirmed balance replaces any estimate.
                estimatedMeiyeBalance.value = null
                meiyeBalance.value = result.balance
                onBalanceResolved(cost, result.balance)
                // An equal balance is enough. With a cost of 10, a balance of 10 calls onGranted
                // and a balance of 9 calls onInsufficientPoints.
                if (result.balance < cost) {
                    onInsufficientPoints(analyticsContext)
                } else {
                    onGranted()
                }
            }

            // In this case only a toast is shown: onBalanceResolved, onGranted and
            // onInsufficientPoints are all skipped, and both balances are cleared.
            BalanceResult.Unavailable -> {
                estimatedMeiyeBalance.value = null
                meiyeBalance.value = null
                ToastHelper.show(R.string.creation_generation_balance_unavailable)
            }
        }
    }
}
