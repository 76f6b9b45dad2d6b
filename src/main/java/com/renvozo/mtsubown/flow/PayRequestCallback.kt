/*
 * Receives the answer to the transaction-create request posted by PayHandler.handle(). On success
 * it subscribes the handler to EventBus and stores the server's transaction id and pay mode in the
 * session. It then tracks a start event and picks the pay mode for PayHandler.launchPay(). On
 * failure it passes the error to the request.
 */
package com.renvozo.mtsubown.flow

import api.model.ErrorData
import api.model.TransactionCreateData
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.pay.IAPConstans
import org.greenrobot.eventbus.EventBus
import app.logging.TalneNixAnalytics

internal class PayRequestCallback(
    val request: PayRequest,
    val handler: PayHandler
) : TalneNix.ResultCallback<TransactionCreateData> {

    override fun isActive(): Boolean = false

    override fun onSuccess(requestBody: TransactionCreateData) {
        val createData = requestBody
        val time = System.currentTimeMillis()

        request.startTime = time
        val activity = request.activityRef
        val product = request.product

        // The handler is subscribed before the launch, so result events posted during the launch
        // reach it. The check skips a second register call, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(handler)) {
            EventBus.getDefault().register(handler)
        }
        handler.session?.orderId = createData.transactionId

        handler.session?.orderType = createData.payMode

        // 埋点
        handler.session?.let { session ->
            val params = HashMap(session.params)
            params["order_id"] = createData.transactionId
            // The stored map is the same object that the next lines add tracking keys to, so those
            // keys end up in session.params too.
            handler.session?.params = params

            params["business_trace_id"] = product.traceId
            params["orderId"] = createData.transactionId
            params["order_type"] = createData.payMode.toString()
            TalneNixAnalytics.trackEvent("talnenix_pay_start", 3, params)
        }

        // payMode 2 takes the mode from transactionType: 1 gives PAY_SUBSCRIBE, 2 gives SUBSCRIBE,
        // and any other value launches nothing. payMode 1, 3 and 4 fall through to a single PAY
        // launch, and any other payMode launches nothing.
        if (createData.payMode != 1) {
            when (createData.payMode) {
                2 -> {
                    val fragmentActivity = activity.get()
                    if (fragmentActivity != null) {
                        val platform = request.platform
                        val traceId = product.traceId
                        val payMode = if (createData.transactionType != 1) {
                            if (createData.transactionType != 2) {
                                return
                            }
                            IAPConstans.PayMode.SUBSCRIBE
                        } else {
                            IAPConstans.PayMode.PAY_SUBSCRIBE
                        }
                        handler.launchPay(
                            fragmentActivity,
                            createData.financialContent.orEmpty(),
                            payMode,
                            platform,
                            traceId
                        )
                    }
                    return
                }
                3, 4 -> { /* 与 1 相同，按单次支付拉起 */ }
                else -> return
            }
        }
        // If the activity is already gone, nothing is launched and no error is reported.
        val fragmentActivity = activity.get()
        if (fragmentActivity != null) {
            handler.launchPay(
                fragmentActivity,
                createData.financialContent.orEmpty(),
                IAPConstans.PayMode.PAY,
                request.platform,
                product.traceId
            )
        }
    }

    override fun onFailure(error: ErrorData) {
        request.handleError(error)
    }
}
