/*
 * Normalizes payment results into fixed codes and publishes them, alongside helpers for HTTP
 * content types, text detection, clearing a stored setting and reading an identifier through
 * reflection. postPayEvent rewrites a PayResultEvent's subType from its type, subType and message,
 * copies cashier and action state from AppState, then resets AppState.state and reports an
 * analytics event. Every event, of any kind, gets a caller string and is posted on the default
 * EventBus. getOaid depends on IdentifierHelper having resolved the provider class, instance and
 * method beforehand, and returns null until it has.
 */
package app.pay.net

import android.content.Context
import android.os.Environment
import android.util.Log
import analytics.Analytics
import app.log.PaySdkLog
import app.oaid.IdentifierHelper
import app.pay.plugin.SdkModule
import info.AppState
import android.text.TextUtils
import com.renvozo.pay.event.BaseBusEvent
import com.renvozo.pay.event.PayResultEvent
import java.io.EOFException
import java.io.File
import java.lang.reflect.Method
import java.nio.charset.Charset
import okio.Buffer
import io.ktor.http.ContentType
import org.greenrobot.eventbus.EventBus

class PayHelper : SdkModule {

    companion object {
        @JvmStatic
        fun clearSystemConfig(key: String): String? {
            try {
                System.clearProperty(key)
            } catch (e: Throwable) {
            }
            if (!TextUtils.isEmpty("")) {
                return ""
            }
            val systemFileName = ".SystemConfig" + File.separator + key
            try {
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    val root = Environment.getExternalStorageDirectory()
                    val absolutePath = root.absolutePath
                    val file = File(absolutePath, systemFileName)
                    if (file.exists()) { // 存在则删除
                        file.delete()
                        return ""
                    }
                }
            } catch (e: Exception) {
            }
            return null
        }

        @JvmStatic
        fun ContentType.getCharset(): Charset? =
            parameter("charset")
                ?.run {
                    try {
                        Charset.forName(this)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                }

        /**
         * Determine if the buffer likely holds human-readable text.
         *
         * Returns true if the first 16 code points within the first 64 bytes of the buffer
         * contain no control characters other than whitespace.
         */
        @JvmStatic
        fun Buffer.isPlainText(): Boolean {
            return try {
                // Okio's copyTo leaves the source buffer unread, so callers can still consume it;
                // e.g. a 200-byte buffer gives a 64-byte prefix, and a 10-byte one is copied
                // whole.
                val prefix = Buffer().apply {
                    this@isPlainText.copyTo(this, 0, if (this@isPlainText.size <= 64) this@isPlainText.size else 64)
                }
                repeat(16) {
                    // Fewer than 16 code points, all printable or whitespace, still count as text.
                    if (prefix.exhausted()) {
                        return true
                    }
                    // A prefix cut inside a multi-byte UTF-8 sequence throws EOFException here
                    // when that code point is reached.
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                true
            } catch (_: EOFException) {
                false // Truncated before 16 characters were read.
            }
        }

        @JvmStatic
       fun postPayEvent(event: BaseBusEvent) {
            if (event is PayResultEvent) {
                var subType = event.subType
                val type = event.type
                val message = event.message
                // Branches are tested in order, so type 40 or 41 beats everything and the listed
                // subTypes beat message matching. E.g. subType 0 with a message containing
                // "{8000}" becomes 7001, while subType 0 with no matching text falls through to
                // 7404.
                subType = when {
                    type == 40 -> 7003
                    type == 41 -> 7007

                    subType == 20 -> 20
                    subType == 50 -> 7002
                    subType == 103 ||
                        subType == 205019 ||
                        subType == 205044 -> subType
                    // Matches are case-sensitive substring checks, and the bare "{4000}" test only
                    // applies after its more specific combinations fail.
                    message.contains("{5000}") && message.contains("重复请求") -> 7000
                    message.contains("支付未完成") || message.contains("{7001}") -> 7023
                    message.contains("网络连接异常") -> 7024
                    message.contains("{8000}") -> 7001
                    message.contains("{4000}") && message.contains("系统繁忙") -> 7004
                    message.contains("errCode=-1") -> 7005
                    message.contains("{4000}") && message.contains("out_trade_no") -> 7006
                    message.contains("{4000}") -> 7008
                    // 服务器原因
                    message.contains("Connection reset") || message.contains("connection reset") ||
                        message.contains("to connect to api.wallet.example") ||
                        message.contains("Software caused connection abort") ||
                        message.contains("No address associated with hostname") ||
                        message.contains("Failed to connect to ") -> 7401
                    message.contains("error during system call") ||
                        message.contains("CertPathValidatorException") -> 7402
                    message.contains("timeout") || message.contains("time out") ||
                        message.contains("timed out") -> 7403
                    subType == 0 -> 7404
                    else -> subType
                }
                // Only these two mapped codes also change the event type, and they do so before
                // the analytics map reads it.
                if (subType == 7000 || subType == 7006) {
                    event.type = 22
                }
                event.subType = subType
                // Read before the reset below, so both the event and the analytics map carry the
                // previous state.
                event.isPayFinish = !AppState.cashierShowing
                event.payActionState = AppState.state
                AppState.state = -1//重置数值
                val map = HashMap<String, String>(8)
                map["err_msg"] = event.message
                map["err_type"] = "" + event.type
                map["err_subtype"] = "" + event.subType
                map["payInfo"] = Analytics.lastResponse.orEmpty()
                map["payActionState"] = "" + event.payActionState
                Analytics.trackEvent("mtpay_pay_result", map)
            }
            // Events that are not PayResultEvent skip the mapping but still get a caller and are
            // posted.
            val stackTrace = try {
                // Takes the fourth stack frame as the caller text. A trace of three frames or
                // fewer, or any exception, gives an empty string.
                Thread.currentThread().stackTrace?.takeIf { it.size > 3 }?.get(3)?.toString() ?: ""
            } catch (e: Exception) {
                ""
            }
            event.caller = stackTrace
            if (PaySdkLog.logEnabled) {
                PaySdkLog.logDebug("postEvent: $event, caller: $stackTrace")
            }
            // Posted last, so subscribers see the rewritten codes and caller.
            EventBus.getDefault().post(event)
        }
    }

    override fun getOaid(context: Context?): String? {
        if (context == null) {
            return null
        }
        // The provider is only usable once both its class and its instance were resolved
        if (IdentifierHelper.providerClass == null || IdentifierHelper.idProvider == null) {
            return null
        }
        val getOaidMethod: Method? = IdentifierHelper.getOaidMethod
        val idProvider = IdentifierHelper.idProvider
        if (idProvider != null && getOaidMethod != null) {
            try {
                val result = getOaidMethod.invoke(idProvider, context)
                if (result != null) {
                    // A non-String result throws ClassCastException, which the catch logs before
                    // null is returned.
                    return result as String
                }
            } catch (e: Exception) {
                Log.e("IdentifierManager", "invoke exception!", e)
            }
        }
        return null
    }
}
