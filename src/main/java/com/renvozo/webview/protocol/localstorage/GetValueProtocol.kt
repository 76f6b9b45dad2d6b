/*
 * Reads one stored entry for the page. execute passes a handler to requestParams1, and the handler
 * answers through evaluateJavascript with handlerCode. A missing or empty scope or key is rejected
 * with code 422 before any lookup. Otherwise the handler queries LocalStorageManager.getValue
 * inside a coroutine on the web view's scope. A null result becomes a 404 reply, and a found
 * entry's fields are returned as a map.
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
import java.net.HttpURLConnection
import kotlinx.coroutines.launch

class GetValueProtocol(
    activity: Activity,
    view: CommonWebView,
    uri: Uri
) : BaseCommandScript(activity, view, uri) {

    override fun execute(): Boolean {

        requestParams1(GetValueRequestHandler())

        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    inner class GetValueRequestHandler :
        JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(model: RequestParams) {
            val requestParams = model as RequestParams
            val webView = webView ?: return

            // Null is folded into the empty string so a single isEmpty check covers both a missing
            // and an empty parameter; for example, scope "a" with no key gives key "" and is
            // rejected below.
            val scope = requestParams.scope ?: ""
            val key = requestParams.key ?: ""

            // The early return sends the 422 reply right away and never launches the coroutine, so
            // bad input causes no storage read.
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

            // The lookup runs in the view's coroutine scope, and each reply is sent from inside
            // that coroutine after getValue returns.
            webView.getViewScope().launch {
                val localStorage = LocalStorageManager.getValue(
                    webView.context,
                    scope,
                    key,
                )

                // return@launch ends only the coroutine after the 404 reply is sent, so the
                // success reply below is never sent as well.
                if (localStorage == null) {
                    return@launch evaluateJavascript(
                        WebViewResult(
                            handleCode = handlerCode,
                            meta = ResponseMeta(
                                requestParams,
                                HttpURLConnection.HTTP_NOT_FOUND,
                                "Storage Not found"
                            )
                        ),
                    )
                }

                // Every field is read as nullable, so an entry that lacks any of them still gets a
                // reply, with that key mapped to null.
                val value: String? = localStorage.value
                val createdDate: Long? = localStorage.createdDate
                val updatedDate: Long? = localStorage.updatedDate
                val expiredDate: Long? = localStorage.expiredDate
                val updateBy: String? = localStorage.updateBy

                // Success uses ResponseMeta built from requestParams alone, while the error
                // replies pass an explicit code and message.
                evaluateJavascript(
                    WebViewResult(
                        handleCode = handlerCode,
                        meta = ResponseMeta(requestParams),
                        response = mapOf(
                            "value" to value,
                            "createdDate" to createdDate,
                            "updatedDate" to updatedDate,
                            "expiredDate" to expiredDate,
                            "updateBy" to updateBy,
                        ),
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
