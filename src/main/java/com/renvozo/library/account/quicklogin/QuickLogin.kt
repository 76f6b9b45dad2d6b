/*
 * Abstract base for one mobile operator's quick login: it keeps a prefetched masked phone number,
 * asks subclasses to prefetch it and fetch a token, and reports both steps to analytics. A handler
 * on the main looper runs three kinds of deferred work: retries after a failed prefetch, a fresh
 * prefetch after the token expires, and the first prefetch at init. securityPhone, lastRequestTime
 * and sessionId are shared between these paths. clearSecurityPhone resets the first two, and
 * sessionId carries over between analytics calls in the same prefetch run. Subclasses override the
 * open defaults to report support, the app id and token validity.
 */
package com.renvozo.library.account.quicklogin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import java.util.UUID

internal abstract class QuickLogin(val tag: String) {

    companion object {
        internal const val RESULT_OK = 0

        /**
         * 默认超时时间为30s
         */
        internal const val TIME_OUT_MS = 30 * 1000

        /**
         * 最多重试2次
         */
        internal const val MAX_RETRY_COUNT = 2
        /**
         * Message that drops the stored number and prefetches again with the GET_PHONE_FROM_EXPIRE
         * source.
         */
        const val WHAT_EXPIRE_RETRY = 1

        /**
         * Message posted by postRetryMessage; arg1 carries the source and arg2 the retry count.
         */
        const val WHAT_FAIL_RETRY = 2
        /**
         * Message that starts a prefetch; arg1 carries the source constant.
         */
        const val INIT = 4

        /**
         * getPhone任务来自初始化
         */
        const val GET_PHONE_FROM_INIT = 0

        /**
         * getPhone任务来自网络变化
         */
        const val GET_PHONE_FROM_NETWORK_CHANGED = 1

        /**
         * getPhone任务来自登出操作
         */
        const val GET_PHONE_FROM_LOGOUT = 2

        /**
         * getPhone任务来自token失效
         */
        const val GET_PHONE_FROM_EXPIRE = 3

        /**
         * json解析出错
         */
        internal const val JSON_PARSER = -1

        /**
         * 安全手机号改变了
         */
        internal const val SECURITY_PHONE_CHANGED = -2

        const val MOBILE_OPERATOR_ERROR = -3

        /**
         * token为null或空字符串
         */
        internal const val TOKEN_IS_NULL_OR_EMPTY = -4
    }

    /**
     * Every handled message must carry a Context in obj, because each branch casts it. Messages
     * with any other what value are ignored.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (WHAT_EXPIRE_RETRY == msg.what) {
                //检查此时屏幕是否有一键登录或者绑定页面
                if (!QuickLoginNetworkMonitor.quickLoginOrBindShowing) {
                    // The expiry message is dropped if a page is showing. The number is prefetched
                    // again later, when QuickLoginNetworkMonitor sees the page close and replays
                    // the network state.
                    clearSecurityPhone()
                    AccountSdkLoginQuickUtil.preGetPhone(msg.obj as Context, GET_PHONE_FROM_EXPIRE)
                }
            } else if (WHAT_FAIL_RETRY == msg.what) {
                prepareToGetSecurityPhone(
                    msg.obj as Context,
                    msg.arg1,
                    msg.arg2
                )
            } else if (INIT == msg.what) {
                AccountSdkLoginQuickUtil.preGetPhone(msg.obj as Context, msg.arg1)
            }
        }
    }

    /**
     * Empty until the first report whose prefetchTime is 1. Later attempts reuse the same id, so
     * their events can be grouped.
     */
    private var sessionId: String = ""

    var initialized: Boolean = false

    /**
     * 上次预取号请求的时间
     */
    var lastRequestTime: Long = -1

    open fun isSupported(): Boolean {
        return false
    }

    open fun getAppId(): String? {
        return ""
    }

    /**
     * Returning true by default means the securityPhone getter hands back the stored number
     * unchanged.
     */
    open fun isTokenValid(): Boolean {
        return true
    }

    /**
     * Delivers a WHAT_FAIL_RETRY message after TIME_OUT_MS. For example, from=1 and retryCount=1
     * leads to prepareToGetSecurityPhone(context, 1, 1) 30000 ms later. The message holds the
     * context until it is delivered.
     */
    fun postRetryMessage(context: Context, from: Int, retryCount: Int) {
        val message = handler.obtainMessage()
        message.obj = context
        message.what = WHAT_FAIL_RETRY
        message.arg1 = from
        message.arg2 = retryCount
        handler.sendMessageDelayed(message, TIME_OUT_MS.toLong())
    }

    /**
     * 预取号统计
     *
     * @param mobileOperator 预取号运营商参数
     * @param prefetchTime   预取号的次数
     * @param from           预取号发起的来源
     */
    fun prefetchNumberStatics(
        screenType: String?,
        screenName: ScreenName?,
        result: Boolean,
        errorCode: Int,
        errorMsg: String?,
        mobileOperator: MobileOperator,
        prefetchTime: Int,
        networkType: Int,
        from: Int?,
        fetchTime: Long? = null
    ) {
        // A prefetchTime of 1 marks the start of a new prefetch run, so a new session id is drawn
        // here.
        if (prefetchTime == 1) {
            sessionId = UUID.randomUUID().toString()
        }
        val data: MutableMap<String, String> = HashMap()
        data["carrier_name"] = MobileOperator.getStaticsOperatorName(mobileOperator)
        data["prefetch_time"] = prefetchTime.toString()
        data["is_success"] = if (result) "1" else "0"
        data["error_code"] = errorCode.toString()
        data["network_type"] = networkType.toString()
        data["type"] = "get_num"
        data["prefetch_session_id"] = sessionId
        // The duration is reported only for successful prefetches that supply a time. A negative
        // or zero time is sent as "0", so -5 becomes "0".
        if (result && fetchTime != null) {
            data["get_num_duration"] = if (fetchTime > 0) fetchTime.toString() else "0"
        }
        if (!errorMsg.isNullOrEmpty()) {
            data["error_desc"] = errorMsg
        }
        // The source maps to a scene name. An unknown source such as 4, or a null one, adds no
        // prefetch_scene key.
        var prefetchScene: String? = null
        if (from != null) {
            prefetchScene = when (from) {
                GET_PHONE_FROM_NETWORK_CHANGED -> "network"
                GET_PHONE_FROM_INIT -> "init"
                GET_PHONE_FROM_LOGOUT -> "logout"
                GET_PHONE_FROM_EXPIRE -> "expire"
                else -> null
            }
        }
        if (!prefetchScene.isNullOrEmpty()) {
            data["prefetch_scene"] = prefetchScene
        }
        // Prefetch reports and token reports share this event name and differ only in the "type"
        // value.
        AccountAnalytics.analyticsStatics("prefetch_number", screenType, screenName, data)
    }

    /**
     * getToken统计
     * @param result         getToken是否成功
     * @param errorCode      getToken错误码
     * @param errorMsg       getToken错误信息
     * @param mobileOperator 运营商
     */
    fun fetchTokenStatics(
        screenType: String, screenName: ScreenName, result: Boolean, errorCode: Int,
        errorMsg: String?, mobileOperator: MobileOperator, networkType: Int
    ) {
        val data: MutableMap<String, String> = HashMap()
        data["carrier_name"] = MobileOperator.getStaticsOperatorName(mobileOperator)
        data["token_success"] = if (result) "1" else "0"
        data["error_code"] = errorCode.toString()
        data["network_type"] = networkType.toString()
        if (!errorMsg.isNullOrEmpty()) {
            data["error_desc"] = errorMsg
        }
        data["type"] = "get_token"
        AccountAnalytics.analyticsStatics("prefetch_number", screenType, screenName, data)
    }

    /**
     * 获取token
     */
    abstract fun getToken(
        context: Context,
        callback: OnTokenCallback<BaseToken>,
        screenType: String,
        screenName: ScreenName
    )

    /**
     * Reads as an empty string whenever isTokenValid is false, whatever value is stored.
     */
    var securityPhone = ""
        get() {
            // token无效时返回空字符串
            return if (isTokenValid()) field else ""
        }

    /**
     * retryCount starts at 0 for a first attempt; the retry path passes the count it was given in
     * postRetryMessage.
     */
    abstract fun prepareToGetSecurityPhone(context: Context, from: Int, retryCount: Int = 0)

    open fun setMobileOperator(operator: MobileOperator) {
    }

    /**
     * Puts back both defaults, so lastRequestTime again reads -1 for "no request".
     */
    open fun clearSecurityPhone() {
        securityPhone = ""
        lastRequestTime = -1
    }
}
