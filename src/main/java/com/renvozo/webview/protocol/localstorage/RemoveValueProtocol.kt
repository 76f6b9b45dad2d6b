/*
 * Deletes one stored entry at the page's request. execute hands a handler to requestParams1. The
 * handler checks scope and key, then calls LocalStorageManager.remove in a coroutine on the web
 * view's scope. The reply goes back through evaluateJavascript with handlerCode: code 422 for a
 * missing or empty parameter, or code 0 with an empty message once removal returns.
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

class RemoveValueProtocol(
    activity: Activity,
    view: CommonWebView,
    uri: Uri
) : BaseCommandScript(activity, view, uri) {

    override fun execute(): Boolean {

        requestParams1(RemoveValueRequestHandler())

        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    inner class RemoveValueRequestHandler :
        JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(model: RequestParams) {
            val requestParams = model as RequestParams
            val webView = webView ?: return

            // Null parameters become empty strings, so the check below rejects both missing and
            // empty ones with 422 without launching the coroutine.
            val scope = requestParams.scope ?: ""
            val key = requestParams.key ?: ""

            if (scope.isEmpty() || key.isEmpty()) {
                return evaluateJavascript(
                    WebViewResult(
                        handleCode = handlerCode,
                        meta = ResponseMeta(
                            requestParams,
                            422,
                            "Invalid Parameter Value"
                        ),
                    ),
                )
            }
            webView.getViewScope().launch {
                LocalStorageManager.remove(
                    webView.context,
                    scope,
                    key,
                )

                // The reply is sent only after remove returns, and it does not say whether a
                // matching entry existed.
                evaluateJavascript(
                    WebViewResult(
                        handleCode = handlerCode,
                        meta = ResponseMeta(requestParams, 0, ""),
                    ),
                )
            }
        }
    }

    class RequestParams : UnProguard {
        @SerializedName("scope")
        var scope: String? = null

        @SerializedName("key")
        var key: String? = null
    }
}
