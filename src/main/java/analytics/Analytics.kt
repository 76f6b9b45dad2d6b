package analytics

import com.renvozo.pay.IAPConstans
import info.AppInfo

/**
 * The pay SDK's events: each goes to the app's tracker under "MTPay" with the payment it belongs
 * to (its order, trace id, pay mode, platform and the caller's tag) added to its own fields.
 */
object Analytics {
    /** The order (content or transaction id) of the payment in progress. */
    @JvmField
    @Volatile
    var session: String? = null

    @JvmField
    @Volatile
    var traceId: String? = null

    /** 0 a plain payment, 1 a payment that signs a subscription, 2 a signing. */
    @JvmField
    @Volatile
    var payMode: Int = 0

    @JvmField
    @Volatile
    var platform: IAPConstans.PayPlatform? = null

    /** The pay parameters the server sent for the payment, as text. */
    @JvmField
    @Volatile
    var lastResponse: String? = null

    @JvmStatic
    fun trackEvent(name: String, params: Map<String, String>) {
        val fields = HashMap(params)
        fields["order"] = session.orEmpty()
        fields["trace_id"] = traceId.orEmpty()
        fields["pay_mode"] = payMode.toString()
        fields["platform"] = platform?.name.orEmpty()
        fields["tag"] = AppInfo.getInstance().tag.orEmpty()
        AnalyticsTracker.track("MTPay", name, fields)
    }

    /** A WeChat callback: its type, error code and extra text. */
    @JvmStatic
    fun trackEvent(type: Int, errCode: Int, name: String, extra: String) {
        trackEvent(name, mapOf("type" to type.toString(), "err_code" to errCode.toString(), "extra" to extra))
    }

    /** How a pay request ended: its time, outcome, code, message and HTTP status. */
    @JvmStatic
    fun trackResult(durationMillis: Long, success: Boolean, code: Int, message: String?, httpCode: Int) {
        trackEvent(
            "mtpay_request_result",
            mapOf(
                "duration" to durationMillis.toString(),
                "success" to (if (success) "1" else "0"),
                "code" to code.toString(),
                "message" to message.orEmpty(),
                "http_code" to httpCode.toString(),
            ),
        )
    }

    /** The pay app is called. */
    @JvmStatic
    fun trackInvoke() {
        trackEvent("mtpay_invoke_pay", emptyMap())
    }

    @JvmStatic
    fun trackPlatform(platform: IAPConstans.PayPlatform?) {
        this.platform = platform
    }
}
