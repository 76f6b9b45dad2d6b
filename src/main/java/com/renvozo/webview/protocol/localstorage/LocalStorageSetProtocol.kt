/*
 * Handles a page command that stores a LocalStorage value. execute passes a callback to
 * requestParams1 to get the JSON parameters; the callback rejects a missing scope or key with a
 * 422 result and otherwise launches setValueOnReceiveValue in the web view's coroutine scope.
 */
package com.renvozo.webview.protocol.localstorage

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LocalStorage
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.launch

/**
 * 功能描述：设置 LocalStorage。
 */
class LocalStorageSetProtocol(
    activity: Activity,
    webView: CommonWebView,
    uri: Uri
) : BaseCommandScript(activity, webView,uri) {

    override fun execute(): Boolean {
        // The store itself happens in the callback, which receives the parameters parsed into a
        // LocalStorage.
        requestParams1(LocalStorageSetCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

    inner class LocalStorageSetCallback : JsonParamCallback<LocalStorage>(LocalStorage::class.java) {
        override fun onReceiveValue(value: LocalStorage) {
            val localStorage = value as LocalStorage
            // If the web view is already gone, the request is dropped and the page gets no
            // response.
            val webView = webView ?: return
            // A null or empty scope or key answers the page with code 422, echoing the received
            // object, and nothing is written.
            if (localStorage.scope.isNullOrEmpty() || localStorage.key.isNullOrEmpty()) {
                evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(
                    localStorage, 422, "Invalid Parameter Value")))
                return
            }
            webView.getViewScope().launch {
                setValueOnReceiveValue(this@LocalStorageSetProtocol, localStorage, webView)
            }
        }
    }
}
