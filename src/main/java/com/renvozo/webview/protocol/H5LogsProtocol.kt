/*
 * Takes a batch of log entries sent by the page and passes each one to the default webview
 * listener and to a WebViewUtils log method chosen by its level. It then answers once with a plain
 * WebViewResult. Each entry is handled inside its own try, so a failing entry is logged under the
 * h5Logs tag and the loop moves on to the next.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.util.Log
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewUtils
import java.util.Locale

class H5LogsProtocol(activity: Activity, view: CommonWebView, uri: Uri) :
        BaseCommandScript(activity, view, uri) {

    override fun execute(): Boolean {
        requestParams1(H5LogsCallback())
        return true
    }

    inner class H5LogsCallback : JsonParamCallback<RequestParams>(RequestParams::class.java) {

        override fun onReceiveValue(requestParams: RequestParams) {
            // An empty tag falls back to h5Logs. A missing logs list is treated as empty, and the
            // response is still sent.
            val tag = if (requestParams.tag.isEmpty()) "h5Logs" else requestParams.tag
            val logs: List<H5Log> = requestParams.logs ?: emptyList()
            for (log: H5Log in logs) {
                try {
                    val priority = log.level.toPriority()
                    // A null data field is logged as an empty message.
                    val message = log.data ?: ""
                    DefaultListeners.defaultWebViewListener.log(priority, tag, message)
                    when (priority) {
                        Log.DEBUG, Log.VERBOSE -> WebViewUtils.logDebug(tag, message)
                        Log.WARN -> WebViewUtils.logWarning(tag, message)
                        // ERROR and ASSERT both go to logTrace. The else branch is reached only by
                        // INFO, since toPriority returns no other value.
                        Log.ERROR, Log.ASSERT -> WebViewUtils.logTrace(tag, message)
                        else -> WebViewUtils.logInfo(tag, message)
                    }
                } catch (e: Exception) {
                    try {
                        WebViewUtils.logError("h5Logs", e.toString(), e)
                    } catch (e: Exception) {
                        // ignore
                    }
                }
            }
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(requestParams)))
        }

    }

    /**
     * Matches the level without regard to case, using Locale.US, so Warning maps to Log.WARN. An
     * empty or unknown level becomes Log.VERBOSE and is then written with logDebug.
     */
    private fun String.toPriority(): Int {
        return when (lowercase(Locale.US)) {
            "assert" -> Log.ASSERT
            "debug" -> Log.DEBUG
            "error" -> Log.ERROR
            "warn", "warning" -> Log.WARN
            "info" -> Log.INFO
            else -> Log.VERBOSE
        }
    }

    class RequestParams : UnProguard {
        @SerializedName("logs")
        var logs: List<H5Log>? = null

        @SerializedName("tag")
        var tag: String = ""
    }

    class H5Log : UnProguard {
        @SerializedName("data")
        var data: String? = null

        @SerializedName("level")
        var level: String = ""
    }

    override fun isNeedProcessInterval(): Boolean = false

}
