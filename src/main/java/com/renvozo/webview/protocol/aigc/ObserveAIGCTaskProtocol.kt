/*
 * Handles a page's request to observe an AIGC task by parsing an observeId. Once the params
 * arrive, it replies with code 403 and an empty message that echoes them, but only while the
 * command still holds a webView. The nested RequestParams type is also parsed by
 * AigcObserveProtocol.
 */
package com.renvozo.webview.protocol.aigc

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.UnProguard

class ObserveAIGCTaskProtocol(activity: Activity?, webView: CommonWebView?, uri: Uri?) :
    BaseCommandScript(activity, webView, uri) {
    class RequestParams : UnProguard {
        @SerializedName("observeId")
        var observeId: String = ""
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams1(object : JsonParamCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // Reads the enclosing command's webView through the qualified this; when it is
                // null the callback returns and the page gets no reply.
                if (this@ObserveAIGCTaskProtocol.webView == null) {
                    return
                }
                val listeners = DefaultListeners
                // The echoed params let the page match this reply to the observeId it sent.
                evaluateJavascript(
                    ResponseMeta(
                        params = model,
                        code = 403,
                        message = ""
                    )
                )
            }
        })
        return true
    }
}
