/*
 * Answers a page's request for storage info. execute passes a JsonParamCallback typed to
 * RequestParams to requestParams1. When the handler receives the parsed model, it launches a
 * coroutine on the web view's scope and reads LocalStorageManager.getStorageInfo for the requested
 * scope. It sends the result back through evaluateJavascript, tagged with handlerCode.
 */
package com.renvozo.webview.protocol.localstorage

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LocalStorageManager
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.launch

class GetStorageInfoProtocol(
    activity: Activity,
    view: CommonWebView,
    uri: Uri
) : BaseCommandScript(activity, view, uri) {

    override fun execute(): Boolean {

        requestParams1(GetStorageInfoRequestHandler())

        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    inner class GetStorageInfoRequestHandler :
        JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(model: RequestParams) {
            val requestParams = model as RequestParams
            // If the web view is gone, nothing is queried and no reply is sent.
            val webView = webView ?: return

            webView.getViewScope().launch {
                // The scope is passed as it is, even when null. Unlike the value protocols, no
                // parameter check happens before the query.
                val values = LocalStorageManager.getStorageInfo(
                    webView.context,
                    requestParams.scope,
                )

                evaluateJavascript(
                    WebViewResult(
                        handleCode = handlerCode,
                        meta = ResponseMeta(requestParams),
                        response = values,
                    ),
                )
            }
        }
    }

    class RequestParams : UnProguard {
        @SerializedName("scope")
        var scope: String? = null
    }
}
