package com.renvozo.webview.protocol.network

import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta

/**
 * Sends each upload report to the page. Answers true, so the task drops this listener, once the
 * upload has ended: with an error, or with the server's reply under "data".
 */
class ResponseCallback(private val protocol: BaseCommandScript) : (ResponseMeta, Any) -> Boolean {
    override fun invoke(meta: ResponseMeta, response: Any): Boolean {
        protocol.evaluateJavascript(meta, response)
        return meta.code != 0 || (response as? Map<*, *>)?.containsKey("data") == true
    }
}
