/*
 * Saves a LocalStorage entry sent by the page and reports the outcome through the given protocol's
 * evaluateJavascript, using its handlerCode.
 */
package com.renvozo.webview.protocol.localstorage

import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LocalStorage
import com.renvozo.webview.core.LocalStorageManager
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException

internal suspend fun setValueOnReceiveValue(
    protocol: LocalStorageSetProtocol,
    model: LocalStorage,
    webView: CommonWebView
) {
    try {
        // updateBy is overwritten before saving, so any value the page sent for it is discarded.
        model.updateBy = "web"

        LocalStorageManager.setValueInternal(
            webView.context,
            model
        )

        protocol.evaluateJavascript(
            WebViewResult(
                handleCode = protocol.handlerCode,
                meta = ResponseMeta(model),
            ),
        )
    } catch (exception: ProtocolException) {
        // Only ProtocolException is caught, and its code and message become the reply's meta.
        // Other exceptions propagate to the suspend caller with no reply sent.
        protocol.evaluateJavascript(
            WebViewResult(
                handleCode = protocol.handlerCode,
                meta = ResponseMeta(model, exception.code, exception.message),
            ),
        )
    }
}
