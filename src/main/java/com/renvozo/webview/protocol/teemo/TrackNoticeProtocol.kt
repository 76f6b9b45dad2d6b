/*
 * Passes a notice-type tracking event from a web page to mCommandScriptListener.trackEventNotice
 * and answers the page through evaluateJavascript. execute gives requestParams1 a
 * JsonParamCallback, whose onReceiveValue receives the decoded RequestParam. A success reply
 * echoes the model. A ProtocolException returns its own code and message, and any other exception
 * returns 500 with its message. Unlike TrackEventProtocol, nothing here measures time or reports a
 * timeout.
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
 * 通知事件打点协议
 */
class TrackNoticeProtocol(activity: Activity, commonWebView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, commonWebView, uri) {

    override fun execute(): Boolean {
        requestParams1(JsonParamCallback())
        return true
    }

    inner class JsonParamCallback :
        BaseCommandScript.JsonParamCallback<RequestParam>(RequestParam::class.java) {
        override fun onReceiveValue(model: RequestParam) {
            try {
                // The success reply is sent only after this call returns, so a listener that
                // throws produces an error reply instead.
                mCommandScriptListener.trackEventNotice(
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
        }
    }

    /**
     * Uses the same JSON names and defaults as TrackEventProtocol.RequestParam: type 1, source 0,
     * an empty eventId and null data when absent.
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
