/*
 * Handles a page message that wakes native listeners registered for a scope. execute passes a
 * PostMessageRequestCallback to requestParams1 and returns true. The callback receives a
 * RequestParams model and runs every Callback stored under its scope in DefaultListeners. It then
 * replies to the page through evaluateJavascript with a WebViewResult built from handlerCode.
 */
package com.renvozo.webview.protocol.transport

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.listener.Callback
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

internal class PostMessageToAppProtocol(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri) {

    override fun isNeedProcessInterval() = false

    /**
     * Request model. scope picks the listener list. body is optional and is never read on its own;
     * it only goes back to the page inside the echoed params.
     */
    class RequestParams : UnProguard {
        @SerializedName("scope")
        var scope: String = ""

        @SerializedName("body")
        var body: Map<String, Any>? = null
    }

    override fun execute(): Boolean {
        requestParams1(PostMessageRequestCallback())
        return true
    }

    inner class PostMessageRequestCallback :
        JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(model: RequestParams) {
            val requestParams = model as RequestParams
            val scope: String = requestParams.scope
            val body: Map<String, Any>? = requestParams.body
            // 通知该 scope 下注册的监听
            synchronized(DefaultListeners) {
                val listeners: MutableList<Callback>? =
                    DefaultListeners.listenersByEvent[scope]
                listeners?.forEach(Callback::run)
            }
            // The reply always has code 0 and an empty message, even when no listener matched, and
            // it echoes the whole request as params.
            val responseMeta = ResponseMeta(
                code = 0,
                message = "",
                params = requestParams
            )
            val result = WebViewResult(handlerCode, responseMeta)
            evaluateJavascript(result)
        }
    }
}
