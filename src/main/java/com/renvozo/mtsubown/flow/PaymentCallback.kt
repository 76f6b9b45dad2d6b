/*
 * Handles the result of a progress check for a PayRequest. A result with delivery_status 1, or any
 * result when flowType is 2, finishes the flow: timing analytics are tracked, the first handler is
 * removed from the chain, loading is hidden and the status callback receives the result once
 * before being cleared. Any other result reports unCompleted() to the progress callback, while a
 * request failure goes to handleError.
 */
package com.renvozo.mtsubown.flow

import com.renvozo.library.talnenix.TalneNix
import app.logging.TalneNixAnalytics
import api.model.ErrorData
import api.model.ProgressCheckData
import subscription.config.TalneNixConfig

/**
 * 核销回调
 */
class PaymentCallback(
    private val flowState: PayRequest,
    private val progressHandler: ProgressCheckHandler,
    private val flowType: Int,
    private val progressCallback: ProgressCheckHandler.Callback?
) :
    TalneNix.ResultCallback<ProgressCheckData?> {

    override fun isActive(): Boolean {
        return false
    }

    override fun onFailure(error: ErrorData) {
        flowState.handleError(error)
    }

    override fun onSuccess(requestBody: ProgressCheckData?) {
        // pollCount is overwritten with the current time in milliseconds and serves below as the
        // end point of all_time and sub_time.
        flowState.pollCount = System.currentTimeMillis()
        val transactionCreateReqData = flowState.product
        val payChannel = TalneNixConfig.channelName
        if (requestBody?.delivery_status == 1 || flowType == 2) {
            val payFlowEvents =
                TalneNixAnalytics.listeners
            val startTime = flowState.startTime
            val endTime = flowState.endTime
            val lastPollTime = flowState.lastPollTime
            val pollCount = flowState.pollCount
            val productId = transactionCreateReqData.productId
            val productType = transactionCreateReqData.productType
            // Timing is tracked only when endTime, lastPollTime and pollCount are all set. E.g.
            // startTime 0, endTime 1000, lastPollTime 4000 and pollCount 5000 give all_time 5000,
            // pay_time 3000 and sub_time 2000.
            if (endTime != 0L && lastPollTime != 0L && pollCount != 0L) {
                val map: MutableMap<String, String> = HashMap()
                map["all_time"] = (pollCount - startTime).toString()
                map["sub_time"] = ((pollCount - startTime) - (lastPollTime - endTime)).toString()
                map["pay_time"] = (lastPollTime - endTime).toString()
                map["pay_channel"] = payChannel
                map["product_id"] = productId
                map["product_type"] = productType.toString()
                TalneNixAnalytics.trackEvent(
                    "talnenix_flow_time",
                    3,
                    HashMap(map)
                )
            }

            // 移除轮询
            val pending = flowState.handlerChain?.removeFirstOrNull()

            flowState.hideLoading()
            flowState.statusCallback?.onSuccess(requestBody)
            // Clearing the callback stops a later success from notifying it a second time.
            flowState.statusCallback = null
        } else {
            progressCallback?.unCompleted()
        }
    }

}
