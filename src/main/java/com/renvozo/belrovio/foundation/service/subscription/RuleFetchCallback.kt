/*
 * Bridges a TalneNix result callback into a suspended coroutine, resuming it with the fetched
 * redemption rules or with null on failure.
 */
package com.renvozo.belrovio.foundation.service.subscription

import api.model.ErrorData
import api.model.RedeemPrefixData
import com.renvozo.library.talnenix.TalneNix
import kotlinx.coroutines.CancellableContinuation
import logging.PugLogger
import kotlin.coroutines.resume

internal class RuleFetchCallback(
    private val continuation: CancellableContinuation<RedeemPrefixData?>,
) : TalneNix.ResultCallback<RedeemPrefixData?> {

    override fun onSuccess(requestBody: RedeemPrefixData?) {
        // Skips a continuation that is already cancelled or resumed.
        if (continuation.isActive) {
            continuation.resume(requestBody)
        }
    }

    /**
     * Failure is logged with its error code and, like a null body on success, yields null.
     */
    override fun onFailure(error: ErrorData) {
        PugLogger.warn("SubscriptionRedemption", "读取兑换码规则失败，code=${error.errorCode}")
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }

    override fun isActive(): Boolean = false
}
