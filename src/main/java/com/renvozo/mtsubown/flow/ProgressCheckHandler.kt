/*
 * Polls payment progress at most twice for a PayRequest, spreading the waits over
 * request.timeoutMillis. handle shows loading, waits 40% of the timeout, then sends a progress
 * check whose PaymentCallback carries a Callback. If that Callback gets unCompleted, a second wait
 * of 60% runs, a retry event is tracked, and a final check is sent with no Callback, so no third
 * check is chained from here.
 */
package com.renvozo.mtsubown.flow

import api.model.ProgressCheckReqData
import app.logging.TalneNixAnalytics
import app.view.values.RequestHandler
import coroutine.CoroutineScopes
import com.renvozo.library.talnenix.TalneNix
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import subscription.config.TalneNixConfig

class ProgressCheckHandler : RequestHandler<PayRequest> {
    
    override fun handle(request: PayRequest) {
        request.showLoading()
        
        CoroutineScopes.scope.launch {
            // At the default 5000 ms this waits 2000 ms; the retry waits 3000 ms more, so the two
            // waits together fill the timeout.
            delay((request.timeoutMillis * 0.4).toLong())
            
            TalneNix.progressCheck(
                ProgressCheckReqData(
                    request.requestId,
                    request.orderId.toString(),
                    request.product.traceId
                ),
                PaymentCallback(request, this@ProgressCheckHandler, 1, object : Callback {
                    override fun unCompleted() {
                        CoroutineScopes.scope.launch {
                            delay((request.timeoutMillis * 0.6).toLong())
                            
                            // Known channel names pass through unchanged; any other value, such as
                            // "paypal", is reported as "alipay".
                            val payChannel = when (TalneNixConfig.channelName) {
                                "alipay" -> "alipay"
                                "wechat" -> "wechat"
                                "huabei" -> "huabei"
                                "antom" -> "antom"
                                else -> "alipay"
                            }
                            
                            TalneNixAnalytics.trackEvent(
                                "talnenix_progress_check_retry",
                                3,
                                
                                    hashMapOf(
                                        "pay_channel" to payChannel,
                                        "product_id" to request.product.productId,
                                        "product_type" to request.product.productType.toString(),
                                        "business_trace_id" to request.product.traceId
                                    )
                                
                            )
                            
                            // Sends the same request data as the first check; passing null as the
                            // Callback leaves nothing to trigger another retry.
                            TalneNix.progressCheck(
                                ProgressCheckReqData(
                                    request.requestId,
                                    request.orderId.toString(),
                                    request.product.traceId
                                ),
                                PaymentCallback(request, this@ProgressCheckHandler, 2, null)
                            )
                        }
                    }
                })
            )
        }
    }
    
    /**
     * Hook handed to PaymentCallback; handle uses it only to start the one delayed retry.
     */
    interface Callback {
        fun unCompleted()
    }
}
