/*
 * Answers an AIGC observe request by parsing the page's params as
 * ObserveAIGCTaskProtocol.RequestParams and always replying with code 403 and an empty message
 * that echoes those params.
 */
package com.renvozo.webview.protocol.aigc

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta

class AigcObserveProtocol(activity: Activity?, webView: CommonWebView?, uri: Uri?) :
    BaseCommandScript(activity, webView, uri) {
    override fun execute(): Boolean {
        // Reusing the other protocol's RequestParams means both commands read the same observeId
        // JSON shape.
        requestParams1(object : JsonParamCallback<ObserveAIGCTaskProtocol.RequestParams>(ObserveAIGCTaskProtocol.RequestParams::class.java) {
            override fun onReceiveValue(model: ObserveAIGCTaskProtocol.RequestParams) {
                val listeners = DefaultListeners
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

    /**
     * False keeps this command out of the base class's interval handling.
     */
    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
