/*
 * Forwards an analytics event from a web page to eventListener.trackEvent and reports the outcome
 * through evaluateJavascript. execute records the start time, then requestParams1 delivers the
 * decoded RequestParam to JsonParamCallback. On success the reply echoes the model as params. A
 * ProtocolException keeps its code and message, and any other exception becomes code 500. After
 * replying, if more than three seconds have passed since execute, a separate
 * WEB_VIEW_TRACK_TIME_OUT event is tracked with the page URL.
 */
package com.renvozo.webview.protocol.teemo

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard

/**
 * 打点事件协议
 */
class TrackEventProtocol(activity: Activity, commonWebView: CommonWebView, uri: Uri)
    : BaseCommandScript(activity, commonWebView, uri) {

    override fun execute(): Boolean {
        // The time is captured before parameters are requested, so the later check covers
        // parameter delivery, tracking and the reply together.
        val firstTime = System.currentTimeMillis()
        requestParams1(JsonParamCallback(firstTime))
        return true
    }

    inner class JsonParamCallback(private val firstTime: Long) :
        BaseCommandScript.JsonParamCallback<RequestParam>(RequestParam::class.java) {
        override fun onReceiveValue(model: RequestParam) {
            try {
                eventListener.trackEvent(
                    model.type, model.eventSource,
                    model.eventId, model.params
                )
                val successResult = WebViewResult(handlerCode, ResponseMeta(params = model))
                evaluateJavascript(successResult)
            } catch (e: ProtocolException) {
                val errorResult = WebViewResult(handlerCode, ResponseMeta(model, e.code, e.message))
                evaluateJavascript(errorResult)
            } catch (e: Exception) {
                val errorResult = WebViewResult(handlerCode, ResponseMeta(model, 500, e.message))
                evaluateJavascript(errorResult)
            }

            // 处理耗时超过 3 秒时上报超时事件
            if ((System.currentTimeMillis() - firstTime) > 3 * 1000) {
                // For example, execute at 1000 ms and a callback finishing at 4500 ms gives 3500 >
                // 3000, so the timeout event fires, while exactly 3000 does not. Failures in this
                // block are swallowed so they cannot send a second reply.
                try {
                    val extraParams = HashMap<String, String>()
                    // A missing webView or url is recorded as an empty string.
                    extraParams["current_url"] = webView?.url ?: ""
                    eventListener.trackEvent(
                        0, 0, "WEB_VIEW_TRACK_TIME_OUT",
                        extraParams
                    )
                } catch (e: Exception) {
                }

            }

        }
    }

    /**
     * Fields keep these defaults when the JSON omits them: type 1, source 0, an empty eventId and
     * null data.
     */
    class RequestParam : UnProguard {
        @SerializedName("type")
        var type: Int = 1

        @SerializedName("source")
        var eventSource: Int = 0

        @SerializedName("eventId")
        var eventId: String = ""

        @SerializedName("data")
        var params: Map<String, String>? = null
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

}
