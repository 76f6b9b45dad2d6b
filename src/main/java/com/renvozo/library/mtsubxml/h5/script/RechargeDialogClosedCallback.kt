/*
 * Sends one closed = true reply to the page when the recharge dialog closes, carrying the script's
 * handlerCode and the request model. It implements no interface, so its caller invokes onClosed
 * directly.
 */
package com.renvozo.library.mtsubxml.h5.script

import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

/**
 * The callback for [TalneNixShowRechargeBottomDialogScript].
 */
class RechargeDialogClosedCallback(
    val script: TalneNixShowRechargeBottomDialogScript,
    val model: TalneNixShowRechargeBottomDialogScript.Model,
) {

    fun onClosed() {
        val result = HashMap<String, Any>(4)
        result["closed"] = true

        script.evaluateJavascript(
            WebViewResult(
                handleCode = script.handlerCode,
                meta = ResponseMeta(params = model),
                response = result,
            )
        )
    }
}
