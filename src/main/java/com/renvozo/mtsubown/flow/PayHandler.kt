package com.renvozo.mtsubown.flow

import analytics.Analytics
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import api.model.ErrorData
import api.model.PayInfoData
import api.model.TransactionCreateData
import app.pay.channel.PayImmediatelyCallback
import app.view.values.RequestHandler
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.talnenix.core.api.TransactionCreateRequest
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import com.renvozo.pay.IAPConstans
import com.renvozo.pay.MTPayOptions
import app.pay.PayStarter
import com.renvozo.pay.R
import com.renvozo.pay.event.PayChannelEvent
import com.renvozo.pay.event.PayResultEvent
import com.renvozo.pay.internal.network.request.PayChannelRequest
import subscription.config.TalneNixConfig
import coroutine.CoroutineScopes
import info.AppInfo
import info.AppState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.renvozo.pay.PayLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import java.net.URLEncoder

/**
 * Drives one payment: creates the transaction, launches the chosen channel, and turns EventBus
 * results and app resumes into success or error on the session. PayActivityLifecycleCallbacks
 * reads and writes the flags below.
 */
internal class PayHandler : RequestHandler<PayRequest> {

    var session: PayRequest? = null
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks by lazy {
        PayActivityLifecycleCallbacks(this)
    }
    /**
     * Set by any PayResultEvent. A resume check that sees it leaves the outcome to that event and
     * does not query progress.
     */
    var payResultReceived = false
    /**
     * Set while a resume is pending its 500 ms wait. For alipay and huabei, further resumes in
     * that window are ignored.
     */
    var resumeHandled = false
    /**
     * Lets touchoff reporting and callback registration run only on the first channel event for
     * this handler.
     */
    var channelEventHandled = false
    /**
     * Set on pause. For alipay and huabei, a pause during the 500 ms resume wait cancels that
     * resume's check.
     */
    var activityPaused = false

    override fun handle(request: PayRequest) {
        val product = request.product
        // Cleared so a name from an earlier payment cannot steer this one. PayChannelEvent sets it
        // again.
        TalneNixConfig.channelName = ""
        session = request

        // Only ANTOM needs a return URL, and a caller-supplied one wins. The fallback order is the
        // configured returnUrl, then appReturnUrl, then one built from the package name.
        if (request.platform == TalneNixConstants.OwnPayPlatform.ANTOM && product.returnUrl.isBlank()) {
            if (!TalneNixConfig.returnUrl.isBlank()) {
                product.returnUrl = TalneNixConfig.returnUrl
            } else {
                var appReturnUrl = TalneNixConfig.appReturnUrl
                if (appReturnUrl.isBlank()) {
                    appReturnUrl = TalneNixConfig.context?.packageName.orEmpty().let { pkg ->
                        if (!pkg.isBlank()) {
                            "$pkg://payment-return"
                        } else {
                            if (TalneNixConfig.environment == TalneNixAppOptions.ApiEnvironment.PRE) {
                                // This is logged only in PRE. With no URL built, returnUrl stays
                                // blank and the request is sent without one.
                                MtssLog.info("PaymentReturnUrl", "Cannot build default app return URL: application context is unavailable")
                            }
                            ""
                        }
                    }
                }

                if (!appReturnUrl.isBlank()) {
                    // The app URL is wrapped in a web success page picked by environment. PRE and
                    // DEV share one host.
                    val domainPrefix = when (TalneNixConfig.environment) {
                        TalneNixAppOptions.ApiEnvironment.ONLINE -> "web-payment"
                        TalneNixAppOptions.ApiEnvironment.BETA -> "beta-web-payment"
                        TalneNixAppOptions.ApiEnvironment.PRE,
                        TalneNixAppOptions.ApiEnvironment.DEV -> "pre-web-payment"
                    }
                    product.returnUrl =
                        "https://$domainPrefix.pay.example/payment/mobile-app/success?appReturnUrl=${
                            URLEncoder.encode(
                                appReturnUrl,
                                "UTF-8"
                            )
                        }"
                }
            }
        }

        val createRequest = TransactionCreateRequest(product)
        // The result goes to PayRequestCallback, which registers this handler on EventBus and then
        // calls launchPay.
        createRequest.subRequestPost(
            PayRequestCallback(request, this),
            TransactionCreateData::class.java,
            false
        )
    }

    /**
     * Always returns the one lazily created instance, so unregister removes the same object that
     * was registered.
     */
    fun lifecycleCallbacks(): Application.ActivityLifecycleCallbacks = lifecycleCallbacks

    /**
     * Launches the payment for a created transaction. A process-wide inProgress flag guards it: a
     * call within 10 s of the last accepted attempt returns silently, with no error sent to the
     * session.
     */
    fun launchPay(
        activity: FragmentActivity,
        transactionId: String,
        payMode: IAPConstans.PayMode,
        platform: TalneNixConstants.OwnPayPlatform?,
        traceId: String
    ) {

        // 防抖处理：检查时间和支付状态
        synchronized(this) {
            val currentTime = System.currentTimeMillis()
            // lastAttemptTime only moves on accepted attempts, so rejected calls do not extend the
            // window.
            val timeSinceLastAttempt = currentTime - TalneNixConfig.lastAttemptTime

            // 超过10秒重置 inProgress 标志
            if (timeSinceLastAttempt > 10000) {
                TalneNixConfig.inProgress = false
            }

            if (TalneNixConfig.inProgress) {
                return
            }

            // 网络检查
            val connected = try {
                // A missing context, or an exception during the lookup, counts as offline.
                TalneNixConfig.context?.let { ctx ->
                    val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = cm.activeNetworkInfo
                    networkInfo != null && networkInfo.isConnected
                } ?: false
            } catch (e: Exception) {
                false
            }

            if (!connected) {
                // The offline error is only reported when a context exists. inProgress is left
                // untouched, so an immediate retry is not blocked.
                TalneNixConfig.context?.let { ctx ->
                    session?.handleError(ErrorData("30404", ctx.getString(R.string.mtpay_net_error)))
                }
                return
            }

            // 更新状态
            TalneNixConfig.lastAttemptTime = currentTime
            // Set inside the lock so a concurrent caller sees it. It is cleared by a
            // PayResultEvent, by the resume check, or by the 10 s timeout.
            TalneNixConfig.inProgress = true
        }

        // 支付网关处理
        val packageName = if (platform == null) {
            null
        } else {
            AppInfo.getInstance().tag
        }

        // With no platform, the whole flow is handed to PayLauncher.
        if (platform == null) {
            val builder = MTPayOptions.Builder()
            builder.activity = activity
            builder.content = transactionId
            builder.payMode = payMode
            builder.traceId = traceId

            if (packageName != null) {
                builder.tag = packageName
            }
            PayLauncher.startPay(builder.build())
        } else if (platform == TalneNixConstants.OwnPayPlatform.DUKPAY) {
            // DUKPAY fails at once with a type 21 event. The handler is already registered by this
            // point, so it treats the event as a failure and clears inProgress.
            EventBus.getDefault().post(
                PayResultEvent(
                    21,
                    "Dukpay is supported by google package only"
                )
            )
        } else {
            val payPlatform: IAPConstans.PayPlatform = when (platform) {
                TalneNixConstants.OwnPayPlatform.HUABEI -> IAPConstans.PayPlatform.HUABEI
                TalneNixConstants.OwnPayPlatform.ALI -> IAPConstans.PayPlatform.ALI
                TalneNixConstants.OwnPayPlatform.WECHAT -> IAPConstans.PayPlatform.WECHAT
                // This case is taken by the branch above. It is listed only so the when stays
                // exhaustive.
                TalneNixConstants.OwnPayPlatform.DUKPAY -> throw IllegalArgumentException("Dukpay is supported by google package only")
                TalneNixConstants.OwnPayPlatform.ANTOM -> IAPConstans.PayPlatform.ANTOM
            }

            val channelTag = packageName ?: AppInfo.getInstance().tag

            if (payPlatform == IAPConstans.PayPlatform.ALL) {
                PayLauncher.startPay(
                    MTPayOptions.Builder().also {
                        it.activity = activity
                        it.content = transactionId
                        it.payMode = payMode
                        it.traceId = traceId
                    }.build()
                )
            } else {
                // Analytics state is set before tracking "mtpay_start_no_cashier", so that event
                // carries this order's session, trace id, type and platform.
                AppState.state = 1
                Analytics.session = Analytics.parseSession(transactionId)
                Analytics.session = Analytics.parseSession(Analytics.session)
                Analytics.traceId = traceId
                // PAY maps to 0, PAY_SUBSCRIBE to 1 and SUBSCRIBE to 2. Any other mode counts as
                // 0.
                Analytics.type =
                    when (payMode) {
                        IAPConstans.PayMode.PAY -> 0
                        IAPConstans.PayMode.PAY_SUBSCRIBE -> 1
                        IAPConstans.PayMode.SUBSCRIBE -> 2
                        else -> 0
                    }
                Analytics.updatePlatform(payPlatform)
                AppInfo.getInstance().tag = channelTag

                Analytics.track("mtpay_start_no_cashier", HashMap<String, String>(8))

                // ANTOM launches directly. Other platforms fetch channel info first, and
                // PayImmediatelyCallback continues with requestTime for timing.
                if (payPlatform == IAPConstans.PayPlatform.ANTOM) {
                    val launcher = PayStarter()
                    launcher.activity = activity
                    launcher.orderId = transactionId
                    launcher.startPay(payPlatform, payMode, traceId)
                } else {
                    Analytics.track("mtpay_cashier_info_request_start", HashMap<String, String>(8))
                    val requestTime = System.currentTimeMillis()
                    PayChannelRequest(transactionId, traceId).postPayChannel(
                        activity,
                        PayImmediatelyCallback(
                            payPlatform,
                            requestTime,
                            activity,
                            transactionId,
                            payMode,
                            traceId
                        )
                    )
                }
            }
        }

        // 注册生命周期回调
        if (platform != null) {
            // WECHAT registers resume callbacks at once. ALI and HUABEI wait 4000 ms, so resumes
            // in that window are not taken as the return from payment. The flags are reset first
            // so stale values cannot suppress the first resume.
            if (platform == TalneNixConstants.OwnPayPlatform.WECHAT) {
                session?.let {
                    val fragmentActivity = it.activityRef.get()
                    fragmentActivity?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks())
                }
            } else if (platform == TalneNixConstants.OwnPayPlatform.ALI ||
                platform == TalneNixConstants.OwnPayPlatform.HUABEI) {
                CoroutineScopes.scope.launch {
                    delay(4000)
                    resumeHandled = false
                    activityPaused = false
                    session?.let {
                        val fragmentActivity = it.activityRef?.get()
                        fragmentActivity?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks())
                    }
                }
            }
        }
    }

    /**
     * Fields from a missing session are sent as the string "null", because toString on a null
     * receiver yields "null".
     */
    fun reportEvent(
        eventId: String,
        type: Int,
        message: String?,
        subTypeCode: Int?
    ) {
        val request = session
        val orderId = request?.orderId.toString()
        val orderType = request?.orderType.toString()
        val traceId = request?.product?.traceId.toString()

        val extras = HashMap<String, String>()
        extras["business_trace_id"] = traceId
        extras["orderId"] = orderId
        extras["order_type"] = orderType
        extras["type"] = type.toString()
        extras["message"] = message ?: ""

        // 添加业务错误码
        if (subTypeCode != null) {
            // Only type 21 failures pass a business code here.
            extras["errorCode"] = subTypeCode.toString()
        }

        TalneNixAnalytics.trackEvent(eventId, 3, extras)
    }

    // ========== Event Callbacks ==========

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayResultEvent) {
        // Any result releases the launch guard and stops the resume check from querying progress.
        payResultReceived = true
        TalneNixConfig.inProgress = false

        // Type 20 is reported as success, 21 as failed, 22 as cancel, and any other type as
        // failed.
        if (event.getType() == 20) {
            session?.endTime = System.currentTimeMillis()

            // 统计上报
            reportEvent("talnenix_pay_success", event.getType(), event.getMessage(), null)

            session?.let { req ->
                if (req.isSubscription) {
                    // Subscriptions move on to the next chain step: at once for wechat, after 500
                    // ms otherwise.
                    if (TalneNixConfig.channelName == "wechat") {
                        session?.proceed()
                    } else {
                        CoroutineScopes.scope.launch { delay(500); session?.proceed() }
                    }
                } else {
                    req.handleSuccess(
                        PayInfoData(req.orderId.toString(), event.getMessage(), event.getTag())
                    )
                }
            }
        } else {
            // 统计上报
            when (event.getType()) {
                21 -> {
                    reportEvent("talnenix_pay_failed", event.getType(), event.getMessage(), event.getSubType())
                }
                22 -> {
                    reportEvent("talnenix_pay_cancel", event.getType(), event.getMessage(), null)
                }
                else -> {
                    reportEvent("talnenix_pay_failed", event.getType(), event.getMessage(), null)
                }
            }

            // Types 40 and 41 show the install-or-switch hint. The application context is tried
            // first, with the config context as fallback, so the hint can still show once the
            // activity is gone.
            if (event.getType() == 40 || event.getType() == 41) {
                val fragmentActivity = session?.activityRef?.get()
                val context = fragmentActivity?.applicationContext ?: TalneNixConfig.context
                context?.let {
                    Toast.makeText(it, it.getString(R.string.mtpay_install_or_switch_hint), Toast.LENGTH_LONG)
                        .show()
                }
            }

            val subCode = event.getSubType()
            // Sub types 205019 and 205044 become the error code. Every other failure uses the
            // event type.
            val code = if (subCode == 205019 || subCode == 205044) {
                subCode.toString()
            } else {
                event.getType().toString()
            }
            val errorData = ErrorData(code, event.getMessage())
            errorData.isPayFinish = event.isPayFinish()

            // 支付失败
            session?.handleError(errorData)
        }

        // 取消事件注册
        if (EventBus.getDefault().isRegistered(this) && event.isPayFinish()) {
            // The handler stays registered after results that are not final, so later events in
            // the same flow still arrive.
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayChannelEvent) {
        // The name chosen here steers the lifecycle callbacks and the wechat shortcut on success.
        // Unlisted platforms count as alipay.
        TalneNixConfig.channelName = when (event.getPlatform()) {
            IAPConstans.PayPlatform.ALI -> "alipay"
            IAPConstans.PayPlatform.WECHAT -> "wechat"
            IAPConstans.PayPlatform.HUABEI -> "huabei"
            IAPConstans.PayPlatform.ANTOM -> "antom"
            else -> "alipay"
        }

        // 只执行一次 SDK 的 touchoff 事件和生命周期处理
        if (!channelEventHandled) {
            val request = session
            val traceId = request?.product?.traceId.toString()

            // 上报 vip_pay_touchoff 和 vip_halfwindow_pay_touchoff
            TalneNixAnalytics.trackEventWithDefaults("vip_pay_touchoff", trace_id = traceId, customParams = request?.params ?: emptyMap())
            TalneNixAnalytics.trackEventWithDefaults("vip_halfwindow_pay_touchoff", trace_id = traceId, customParams = request?.params ?: emptyMap())
            channelEventHandled = true

            // wechat and antom register callbacks at once. antom also resets the resume flags
            // first.
            if (TalneNixConfig.channelName == "wechat") {
                // 微信支付注册生命周期回调
                session?.let {
                    val fragmentActivity = it.activityRef.get()
                    fragmentActivity?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks())
                }
            } else if (TalneNixConfig.channelName == "antom") {
                resumeHandled = false
                activityPaused = false
                session?.let {
                    val activity = it.activityRef.get()
                    activity?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks())
                }
            } else {
                // 订阅模式：延迟 2 秒后注册生命周期回调
                if (event.getPayMode() == IAPConstans.PayMode.SUBSCRIBE) {
                    CoroutineScopes.scope.launch {
                        delay(2000)
                        resumeHandled = false
                        activityPaused = false
                        session?.let {
                            val activity = it.activityRef?.get()
                            activity?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks())
                        }
                    }
                }

                // 支付并订阅模式：直接注册生命周期回调
                if (event.getPayMode() == IAPConstans.PayMode.PAY_SUBSCRIBE) {
                    CoroutineScopes.scope.launch {
                        resumeHandled = false
                        activityPaused = false
                        session?.let {
                            val activity = it.activityRef?.get()
                            activity?.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks())
                        }
                    }
                }
            }
        }
    }
}
