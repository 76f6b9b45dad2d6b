package com.renvozo.mtsubown.flow

import androidx.fragment.app.FragmentActivity
import api.model.ErrorData
import api.model.PayInfoData
import api.model.ProgressCheckData
import api.model.TransactionCreateReqData
import app.log.PaySdkLog
import app.view.values.RequestHandler
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import java.lang.ref.WeakReference
import java.util.LinkedList

class PayRequest(
    // 基础属性
    val activityRef: WeakReference<FragmentActivity>,
    val product: TransactionCreateReqData,

    val platform: TalneNixConstants.OwnPayPlatform?,

    // 参数相关
    var params: Map<String, String>
) {
    var listener: TalneNix.PayDialogCallback? = null

    // 回调相关
    var subscriptionCallback: TalneNix.ResultCallback<PayInfoData>? = null
    var statusCallback: TalneNix.ResultCallback<ProgressCheckData>? = null

    // 流程控制
    var handlerChain: java.util.LinkedList<RequestHandler<PayRequest>>? = null
    var requestId: Int? = null
    var orderType: Int = 0
    var orderId: String? = null
    var isSubscription: Boolean = true
    /**
     * ProgressCheckHandler splits this value 40/60 between the first check and the retry.
     */
    var timeoutMillis: Int = 5000
    var startTime: Long = 0
    var endTime: Long = 0

    // 状态管理
    var lastPollTime: Long = 0
    var pollCount: Long = 0

    // 错误处理
    val terminalErrorCodes: LinkedList<String> = LinkedList<String> (
        listOf(
            "30006",
            "30007",
            "30008",
            "30009",
            "20009",
            "30005",
            "30003",
            "30907",
            "103",
            "22",
            "40",
            "41",
            "50"
        )
    )

    // ************************** UI相关 **************************
    fun showLoading() {
        PaySdkLog.logDebug("showRequestLoading")
        // A callback may run off the main thread, so the UI call is posted. If the activity is
        // already gone, nothing is shown.
        activityRef.get()?.let { activity -> activity.runOnUiThread { listener?.onShow(activity) } }
    }

    // ************************** UI相关 **************************
    fun hideLoading() {
        PaySdkLog.logDebug("hideRequestLoading")
        activityRef.get()?.let { activity -> activity.runOnUiThread { listener?.onDismiss(activity) } }
    }

    // ************************** 流程控制相关 **************************
    fun proceed() {
        // Drops the current handler and runs the next one. The chain must still hold a handler
        // after the removal, because first() throws on an empty list.
        handlerChain?.removeFirstOrNull()
        handlerChain?.first()?.handle(this)
    }

    fun handleSuccess(result: PayInfoData) {
        handlerChain?.removeFirstOrNull()
        hideLoading()
        // The callback is cleared after delivery, so a second success is not reported to the
        // caller.
        subscriptionCallback?.onSuccess(result)
        subscriptionCallback = null
    }

    fun handleError(error: ErrorData) {
        hideLoading()
        // Subscription flows report errors through statusCallback; other flows report them through
        // subscriptionCallback.
        if (isSubscription) {
            statusCallback?.onFailure(error)
        } else {
            subscriptionCallback?.onFailure(error)
        }
        // Clear callbacks after error handling
        if (terminalErrorCodes.contains(error.errorCode)) {
            statusCallback = null
            subscriptionCallback = null
        }
    }
}
