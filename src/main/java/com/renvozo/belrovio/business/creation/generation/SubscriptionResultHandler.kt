/*
 * Handles the outcome of one balance request tagged with requestId. The result is written into the
 * shared balance state only while a balance is still awaited and the active request id still
 * matches.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.foundation.service.subscription.BalanceResult

class SubscriptionResultHandler(
    val requestId: Int,
    val isAwaitingBalance: MutableState<Boolean>,
    val activeRequestId: MutableIntState,
    val balance: MutableState<Long?>,
    val balanceError: MutableState<String?>,
) : (BalanceResult) -> Unit {
    override fun invoke(result: BalanceResult) {
        // Results of outdated requests are dropped
        if (isAwaitingBalance.value && activeRequestId.intValue == requestId) {
            balance.value = when (result) {
                is BalanceResult.Success -> result.balance
                BalanceResult.Unavailable -> null
            }
            // Both outcomes clear any earlier error, so Unavailable leaves the balance null with
            // no error set.
            balanceError.value = null
        }
    }
}
