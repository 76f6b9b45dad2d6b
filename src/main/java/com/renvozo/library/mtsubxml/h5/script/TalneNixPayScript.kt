/*
 * Bridges an H5 payment request to the native subscription order flow and answers the page through
 * evaluateJavascript. execute registers the loading-dialog controller and asks the base script to
 * parse the JSON parameters into a Model. handleRequest then looks up the window config and checks
 * login and product data. It may show a promotion-loss confirm first, then starts the order. The
 * order callback reports analytics, writes the result or an error code back to H5, unregisters the
 * controller and picks a native dialog or toast. scene and appId are shared state: they are copied
 * from the received Model and later decide which cached config themes the loading dialog.
 */
package com.renvozo.library.mtsubxml.h5.script

import api.model.hasErrorCode
import api.model.isAlreadyOwned
import api.model.isCommonFailure
import api.model.isNetworkError
import api.model.isPayCancelled
import api.model.isPromotionUsed
import api.model.isRebuyFailure
import api.model.isSilentFailure
import api.model.isWechatUnavailable

import account.TraceIdGenerator
import android.app.Activity
import android.content.Context
import android.net.Uri
import app.account.AccountServiceImpl
import androidx.fragment.app.FragmentActivity
import app.billing.util.GlobalPayDialogHelper
import app.billing.util.TalneNixConfigTransfer
import app.billing.util.PaymentDialogs
import app.billing.util.ConfirmAction
import app.billing.util.SubscribeAnalytics
import cache.ServeConfigCache
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.PayPlatformMapper
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog
import com.renvozo.library.mtsubxml.ui.LanveBexToastDialog
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog
import com.renvozo.library.mtsubxml.widget.ConfirmDialog
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import talnenix.webview.TalneNixH5ArgsUtils
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import app.logging.MtssLog
import api.model.ErrorData
import api.model.PayResultData
import api.model.ProductListData
import api.model.ProgressCheckData
import api.model.ProgressCheckDataForH5
import subscription.config.TalneNixConfig
import subscribe.DismissClickListener
import app.subscribe.MarketRedirectListener
import subscribe.PaymentRetryListener

/**
 * H5 支付流程的脚本处理器，负责处理来自 H5 的支付请求、支付结果回调，并通过 JavaScript 接口给前端作出相应的响应。
 *
 * @param activity Activity 当前页面
 * @param webView CommonWebView 发起脚本的 WebView
 * @param uri Uri 当前脚本的 URI，用于解析传递的参数
 */
class TalneNixPayScript(activity: Activity, webView: CommonWebView, uri: Uri) :
        BaseCommandScript(activity, webView, uri) {
    /**
     * Log tag, also read by the nested PayResultCallback through that.tag.
     */
    private val tag = "TalneNixPayScript"
    /**
     * Set from the received Model in ModelReceiveCallback; until then it is empty, so
     * payDialogController looks up a key made from the appId alone.
     */
    private var scene: String = ""
    /**
     * Starts as the global default and is replaced by the Model's appId, even when that value is
     * empty.
     */
    private var appId: String = TalneNixConfig.defaultAppId
    /**
     * Holds only the most recent toast dialog; each showToastDialog call overwrites it.
     */
    private var toastDialog: LanveBexToastDialog? = null

    /**
     * 解析 H5 传来的支付参数并发起支付
     *
     * @return Boolean 是否处理了该脚本
     */
    override fun execute(): Boolean {
        // 设置 UI 回调
        TalneNix.setCustomLoadingCallback(GlobalPayDialogHelper.listener)
        // Registered here and unregistered in both onSuccess and onError, so the controller only
        // drives the loading dialog while an order from this script is in flight.
        GlobalPayDialogHelper.registerCallback(payDialogController)
        val callback = ModelReceiveCallback()
        // The base script parses the request JSON into a Model and hands it to
        // ModelReceiveCallback.onReceiveValue, which runs the rest of the flow.
        requestParams(true, callback)
        // Always claims the command, even if parsing or validation later fails.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * H5 传过来的支付请求参数
     *
     * @property orderBigData String 本次订单的大数据参数
     * @property productData [ProductListData.ListData] 本次支付的商品数据
     * @property isOuterShow Boolean 透传给下单接口的外部展示标记
     * @property payChannel String 支付渠道
     * @property trackParams HashMap<String, String> 方案跟踪参数
     * @property transferData String 透传参数
     * @property businessTraceId String 业务单号，默认随机生成
     * @property productCount Int 购买商品的数量
     */
    class Model : UnProguard {
        /**
         * 本次订单的大数据参数
         */
        var orderBigData: String = ""

        /**
         * 本次支付的商品数据
         */
        var productData: ProductListData.ListData? = null

        /**
         * 透传给下单接口的外部展示标记
         */
        var isOuterShow: Boolean = false

        /**
         * 货币类型，为 BeautyCoin 时不展示支付成功弹窗
         */
        var creditType: String = ""

        /**
         * 支付渠道
         */
        var payChannel: String = ""

        /**
         * 方案跟踪参数
         */
        var trackParams: HashMap<String, String> = HashMap(0)

        /**
         * 下单业务参数
         */
        var orderBusinessData: String = ""

        /**
         * 下单中台参数
         */
        var orderMiddlegroundData: String = ""

        /**
         * 透传参数
         */
        var transferData: String = ""

        /**
         * 为 true 时，H5 传入的数据与 native 数据合并
         */
        var shouldMergeData: Boolean = true

        /**
         * Together with scene, selects the window config in handleRequest and is copied into the
         * script's own fields.
         */
        var appId: String = ""
        var scene: String = ""

        /**
         * 业务单号
         */
        var businessTraceId: String = UUID.randomUUID().toString()

        /**
         * 购买商品的数量
         */
        var productCount: Int = 1
    }

    /**
     * 启动支付流程
     *
     * @param payModel H5 传过来的支付请求参数
     * @param serve 当前支付接口调用的配置参数
     */
    fun startPay(
        payModel: Model,
        serve: TalneNixWindowConfigForServe,
    ) {
        // Without product data no order is created and nothing is sent back to H5 from this
        // method.
        val productData = payModel.productData ?: return
        // Sized for the four fixed keys below plus the track parameters.
        val callbackParams = ConcurrentHashMap<String, String>(payModel.trackParams.size + 4)
        callbackParams["sub_period"] = "" + productData.subPeriod
        callbackParams["product_type"] = "" + productData.productType
        callbackParams["product_id"] = productData.productId
        callbackParams["business_trace_id"] = payModel.businessTraceId
        // Put after the fixed keys, so a track parameter with the same name, e.g. "product_id",
        // replaces the native value; the merged map from buildTrackMap overwrites both again.
        callbackParams.putAll(payModel.trackParams)
        val ac = activity as FragmentActivity
        val isOuterShow = payModel.isOuterShow
        // Merges the big-data, business, middleground and transfer strings with the track params;
        // canMerge passes through the Model's shouldMergeData flag.
        val resultMap = TalneNixH5ArgsUtils.buildTrackMap(
            bigData = payModel.orderBigData,
            trackParams = payModel.trackParams,
            businessData = payModel.orderBusinessData,
            openParams = payModel.orderMiddlegroundData,
            oldBigData = payModel.transferData,
            canMerge = payModel.shouldMergeData
        )
        // Values are stringified so every entry fits the String-to-String map used for analytics
        // and order creation.
        for ((k, v) in resultMap) {
            callbackParams[k] = v.toString()
        }
        TalneNix.setCashierTheme(serve.themePathInt)
        // A fresh id from TraceIdGenerator is sent as bindId, while the Model's businessTraceId
        // (random UUID unless H5 sent one) is sent as traceId.
        val businessTraceId = TraceIdGenerator.generate()
        // The same callbackParams map is passed both as productCode and as analyticsCustomParams;
        // the outcome arrives in PayResultCallback.
        LanveBexApiHelper.createSubProductOrder(
            activity = ac,
            product = productData,
            bindId = businessTraceId,
            productCode = callbackParams,
            onCreateOrder = PayResultCallback(callbackParams, serve, productData, this, payModel),
            appId = serve.appId,
            progressType = serve.payCheckDelayTime,
            ownPayPlatform = PayPlatformMapper.parsePlatform(payModel.payChannel),
            analyticsCustomParams = callbackParams,
            isAutoBill = isOuterShow,
            traceId = payModel.businessTraceId,
            additionalPayInfoWithRetryCount = payModel.productCount
        )
    }

    /**
     * Receives the order result; keeps the script as that to reach its handlerCode, activity,
     * dialogs and payDialogController.
     */
    private class PayResultCallback(
        private val callbackParams: ConcurrentHashMap<String, String>,
        private val serve: TalneNixWindowConfigForServe,
        private val product: ProductListData.ListData,
        private val that: TalneNixPayScript,
        private val payModel: Model,
    ) : ApiCallback<ProgressCheckData> {
        override fun onSuccess(progressCheckData: ProgressCheckData) {
            val productData = product
            val tag = that.tag
            try {
                // Analytics failures are caught and logged so a reporting error cannot stop the
                // result from reaching H5 or the host callback.
                SubscribeAnalytics.reportPaySuccess(
                    map = callbackParams,
                    pointArgs = serve.pointArgs,
                    product = productData,
                    isRetain = "",
                    list = null,
                )
            } catch (e: Throwable) {
                MtssLog.error(tag, e, e.message)
            }
            // For BeautyCoin the result goes straight to H5 with no success dialog; other credit
            // types get a native dialog instead.
            if (payModel.creditType == "BeautyCoin") {
                MtssLog.info(tag, "md don't show success dialog")
                val handlerCode = that.handlerCode
                val progressCheckDataForH5 = ProgressCheckDataForH5(
                    transactionId = progressCheckData.transaction_id.toString(),
                    transactionType = progressCheckData.transaction_type,
                    transactionStatus = progressCheckData.transaction_status,
                    deliveryStatus = progressCheckData.delivery_status,
                    payStatus = progressCheckData.pay_status
                )
                // ResponseMeta is built from the Model with no code, and the transaction fields
                // ride along as the payload.
                val resultOk = WebViewResult(
                    handlerCode, ResponseMeta(payModel), progressCheckDataForH5
                )
                that.evaluateJavascript(resultOk)
            } else {
                val ac = that.activity as FragmentActivity
                // The success dialog is shown only when the config has a vipWindowCallback; in
                // this branch no result is sent to H5 from this method.
                payModel.productData?.let { listData ->
                    if (serve.vipWindowCallback != null) {
                        val payResultData = PayResultData(isSucceed = true, isClick = false)
                        payResultData.progressCheckData = progressCheckData
                        // dialogCallback is the package-level PayResultCallback named by its full
                        // path, not this nested class.
                        PaymentDialogs.showPaymentSuccessForProduct(
                            activity = ac,
                            themeResId = serve.themePathInt,
                            product = listData,
                            headIcon = serve.payDialogOkCountDown,
                            dialogImage = serve.alertBackgroundImage.toString(),
                            dialogCallback = com.renvozo.library.mtsubxml.h5.script.PayResultCallback(serve, payModel, progressCheckData, listData, that, ac)
                        )
                    }
                }
            }
            // Runs for both credit-type branches, after the dialog or JS result has been issued.
            GlobalPayDialogHelper.unregisterCallback(that.payDialogController)
            serve.vipWindowCallback?.also {
                val payResultData = PayResultData(isSucceed = true, isClick = false)
                payResultData.progressCheckData = progressCheckData
                // payResultType tells the host how the success was presented: 1 for BeautyCoin (no
                // dialog), 0 otherwise.
                payResultData.payResultType = if (payModel.creditType == "BeautyCoin") 1 else 0
                it.onPayResult(payResultData, product)
            }
        }

        override fun onError(error: ErrorData) {
            val serve = this.serve
            val that = this.that
            try {
                SubscribeAnalytics.reportPayFailed(
                    map = ConcurrentHashMap(callbackParams),
                    pointArgs = serve.pointArgs,
                    product = this.product,
                    error = error,
                    isRetain = "",
                    list = null,
                )
            } catch (e: Throwable) {
                MtssLog.error(that.tag, e, e.message)
            }

            // Unregistered before any error UI, so later pay-dialog show or dismiss events no
            // longer reach this script's controller.
            GlobalPayDialogHelper.unregisterCallback(that.payDialogController)
            val handlerCode = that.handlerCode
            val resultJson: WebViewResult = when {
                // When isPayCancelled matches, H5 always receives 403 "Pay Cancelled" and never the error's
                // own code.
                error.isPayCancelled() -> {
                    WebViewResult(handlerCode, ResponseMeta(payModel, 403, "Pay Cancelled"))
                }

                else -> {
                    // Non-numeric codes fall back to 30000. For example, "E12" sends 30000 plus a
                    // map carrying "E12" and the message, "" sends 30000 with an empty map, and
                    // "123" sends 123 with an empty map.
                    val errorCode = error.errorCode.toIntOrNull()
                    // 某些三方的error_code并不是数字的字符串，这种情况下原始错误码和信息通过 map 透传
                    val map = if (errorCode == null && error.errorCode.isNotEmpty()) {
                        mapOf("error_code" to error.errorCode, "message" to (error.message ?: ""))
                    } else {
                        emptyMap()
                    }
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(
                            payModel,
                            errorCode ?: "30000".toInt(),
                            error.message
                        ),
                        map
                    )
                }
            }
            // H5 always gets its answer before any native UI below, whatever the error kind.
            that.evaluateJavascript(resultJson)

            // When isSilentFailure matches, H5 has already received its result above, and no native dialog
            // or toast follows.
            if (error.isSilentFailure()) {
                return
            }
            when {
                // Branches are tried in order and only the first match shows UI; an error that is
                // both promotion-used and network-related shows the promotion text.
                error.isPromotionUsed() -> {
                    that.showToastDialogByResId(R.string.talnenix_vip__dialog_vip_sub_promotion_already, serve)
                }

                // Codes are matched as strings here and as the number 50 further down, depending
                // on which hasErrorCode overload is used.
                error.hasErrorCode("30009") -> {
                    that.showToastDialogByResId(R.string.talnenix_vip__dialog_vip_sub_suspended_error, serve)
                }

                error.isAlreadyOwned() -> {
                    that.showToastDialogByResId(R.string.talnenix_vip__dialog_vip_sub_already_owned, serve)
                }

                error.isWechatUnavailable() -> {
                    that.showPaymentFailedDialog(2, serve)
                }

                // Both payment-unavailable cases reuse one alert and differ only in the payType
                // handed to MarketRedirectListener.
                error.hasErrorCode(50) -> {
                    that.showPaymentFailedDialog(1, serve)
                }

                // Reached only for a cancelled payment that is not a silent failure; it
                // deliberately shows nothing.
                error.isPayCancelled() -> {
                    // 用户取消支付，无需提示
                }

                error.hasErrorCode("20017") || error.isCommonFailure() -> {
                    that.showToastDialogByResId(R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed, serve)
                }

                error.isNetworkError() -> {
                    that.showToastDialogByResId(R.string.talnenix_vip__vip_sub_network_error, serve)
                }

                error.isRebuyFailure() -> {
                    that.showToastDialogByResId(R.string.talnenix_vip__dialog_vip_sub_google_play_rebuy_fail, serve)
                }

                // These three codes show the server message as is rather than a local string.
                error.hasErrorCode("30907") -> {
                    that.showToastDialog(serve, error.message)
                }

                error.hasErrorCode("B0203") -> {
                    that.showToastDialog(serve, error.message)
                }

                error.hasErrorCode("B2307") -> {
                    that.showToastDialog(serve, error.message)
                }

                // In the PRE environment any error not matched above shows its raw message and
                // code, so the retry dialog below is never reached there.
                TalneNixConfig.apiEnvironment == TalneNixAppOptions.ApiEnvironment.PRE -> {
                    that.showToastDialog(serve, "errorMsg:${error.message},errorCode:${error.errorCode}")
                }

                // Only the positive button retries, via PaymentRetryListener with the same Model;
                // the dialog cannot be dismissed by tapping outside.
                error.isPayFinish -> {
                    val ac = (that.activity)
                    CommonAlertDialog.CommonAlertDialogBuilder(ac)
                        .setCancelable(false)
                        .setTitle(R.string.talnenix_vip__dialog_vip_sub_payment_failed_message)
                        .setNegativeButton(
                            R.string.talnenix_vip__dialog_vip_sub_payment_failed_cancel,
                            DismissClickListener()
                        )
                        .setPositiveButton(
                            R.string.talnenix_vip__dialog_vip_sub_payment_failed_retry,
                            PaymentRetryListener(that, payModel)
                        )
                        .create(serve.themePathInt)
                        .show()
                }

                else -> {
                    // 其他情况，提示网络错误
                    that.showToastDialogByResId(R.string.talnenix_vip__vip_sub_network_error, serve)
                }
            }
        }

        /**
         * Nothing to clean up here; unregistering already happens in onSuccess and onError.
         */
        override fun onFinish() {
        }
    }

    /**
     * payType is passed on to MarketRedirectListener: 2 comes from the isWechatUnavailable branch and 1 from
     * error.hasErrorCode(50). The pay dialog is closed after this alert is shown.
     */
    private fun showPaymentFailedDialog(payType: Int, serve: TalneNixWindowConfigForServe) {
        // The alert only needs the plain activity, unlike the toast which needs a
        // FragmentActivity.
        val ac = activity
        CommonAlertDialog.CommonAlertDialogBuilder(ac)
            .setCancelable(false)
            .setTitle(R.string.talnenix_vip__share_uninstalled)
            .setNegativeButton(R.string.talnenix_vip__dialog_vip_sub_payment_failed_cancel, DismissClickListener())
            .setPositiveButton(R.string.talnenix_vip__share_uninstalled_togo, MarketRedirectListener(this, payType))
            .create(serve.themePathInt)
            .show()

        // The pay dialog is closed right after the alert is shown, so the alert is what remains on
        // screen.
        TalneNix.closePayDialog()
    }

    /**
     * 展示自定义样式的 [LanveBexToastDialog] 对话框
     *
     * @param serve 当前接口参数配置
     * @param msg 需要展示的对话框文案
     */
    private fun showToastDialog(serve: TalneNixWindowConfigForServe, msg: String?) {
        // The tag string is the same one onDismiss searches for; the type check there keeps a
        // toast from being treated as the loading dialog.
        toastDialog = LanveBexToastDialog(serve.themePathInt, msg.orEmpty())
        val ac = activity as FragmentActivity
        this.toastDialog?.apply {
            show(ac.supportFragmentManager, "LanveBexLoadingDialog")
        }
    }

    /**
     * 展示自定义样式的 [LanveBexToastDialog] 对话框
     *
     * @param resId Int 需要展示的对话框ResId
     * @param serve 当前接口参数配置
     */
    private fun showToastDialogByResId(resId: Int, serve: TalneNixWindowConfigForServe) {
        // The string comes from the global config context, not from the activity, so it stays null
        // if that context is unset.
        val context = TalneNixConfig.context
        val msg = context?.resources?.getString(resId)
        showToastDialog(serve, msg.toString())
    }

    private fun handleRequest(payModel: Model) {
        // A missing config ends the request without any reply to H5.
        val serve = TalneNixConfigTransfer.getWindowConfig(payModel.scene, payModel.appId)
        if (serve == null) {
            return
        }
        // The login check is skipped only when isDisabled is true and isForceLoginCheck is false.
        // A failed check answers H5 with 401002.
        if (!TalneNixConfig.disabled || TalneNixConfig.isForceLoginCheck) {
            // A logged-out user gets code 401002 and no order is created.
            if (!AccountServiceImpl.isLoggedIn()) {
                val pay = this.handlerCode
                val resultJson = WebViewResult(
                    pay,
                    ResponseMeta(payModel, 401002, "Not Login")
                )
                evaluateJavascript(resultJson)
                return
            }
        }
        val productData = payModel.productData
        // Missing product data answers H5 with 500 "param invalid" before any dialog or order.
        if (productData == null) {
            val pay = this.handlerCode
            val resultJson = WebViewResult(
                pay,
                ResponseMeta(payModel, 500, "param invalid")
            )
            evaluateJavascript(resultJson)
            return
        }

        // A product with promotionAuthority first shows its tip texts; what confirming does is
        // left to PayRetryCallback with the same Model and config.
        if (productData.promotionAuthority == null) {
            // 直接购买
            startPay(payModel, serve)
        } else {
            // 提示权益丢失
            val dialog = ConfirmDialog.ConfirmDialogBuilder(activity)
                .setCancelable(false)
                .setTitle(productData.promotionAuthority!!.mainTipText)
                .setCompact(false)
                .setMessage(productData.promotionAuthority!!.secondTipText)
                .setMessageTextSize(14)
                .setPositiveListener(
                    productData.promotionAuthority!!.buttonText,
                    ConfirmAction(PayRetryCallback(this, payModel, serve))
                )
            // Only a positive action is set, and the dialog is not cancelable, so the user must
            // press that button to leave it.
            dialog.create(serve.themePathInt).show()
        }
    }

    /**
     * Inner class so it can write the script's scene and appId fields directly.
     */
    private inner class ModelReceiveCallback :
            BaseCommandScript.JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(value: Model) {
            val payModel = value
            // Stored before handleRequest so the loading dialog, shown later during the order,
            // resolves the matching cached config.
            scene = payModel.scene
            appId = payModel.appId

            handleRequest(payModel)
        }
    }

    /**
     * Lets the payment SDK show and hide this module's loading dialog in the current activity
     * while an order runs.
     */
    private val payDialogController =
            object : TalneNix.PayDialogCallback {
                override fun onShow(context: Context) {
                    MtssLog.info(tag, "showPayDialog")
                    // Without a FragmentActivity there is no fragment manager to host the dialog,
                    // so it only logs.
                    if (activity !is FragmentActivity) {
                        MtssLog.error(tag, "unknown ac=$activity")
                        return
                    }
                    val ac = (activity)
                    // Key is scene concatenated with appId, e.g. "vip" and "123" give "vip123"; if
                    // that is missing the default entry is used, and if both are missing no dialog
                    // is shown.
                    val serve = ServeConfigCache.serveConfigs[scene + appId]
                        ?: ServeConfigCache.serveConfigs[ServeConfigCache.DEFAULT_KEY] ?: return
                    LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist2(ac, serve.themePathInt)
                }

                override fun onDismiss(context: Context) {
                    MtssLog.info(tag, "dismissPayDialog")
                    // Looks first in the FragmentManager by the shared tag, then falls back to
                    // LanveBexLoadingDialog.currentInstance.
                    val ac = activity as FragmentActivity
                    var dialog = ac.supportFragmentManager
                        .findFragmentByTag("LanveBexLoadingDialog")

                    if (dialog is LanveBexLoadingDialog) {
                        MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
                        // dismissAllowingStateLoss lets the dismiss go through even after the
                        // activity has saved its state.
                        dialog.dismissAllowingStateLoss()
                    } else {
                        dialog = LanveBexLoadingDialog.currentInstance
                        if (dialog != null) {
                            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
                            dialog.dismissAllowingStateLoss()
                        } else {
                            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
                        }
                    }
                }
            }
}
