/*
 * Handles the confirm button of a payment dialog: it dismisses the recharge dialog and, when a web
 * script session is attached, reports the checked transaction's type, id, status, delivery status
 * and pay status back to the page as a string map, wrapped with the script's handler code and a
 * meta code of 0.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ProgressCheckData
import app.billing.util.PaymentDialogs
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import java.util.HashMap

class RechargeDismissListener(
    val dialog: MyRechargeDialogFragment,
    val request: ProgressCheckData
) : PaymentDialogs.DialogCallback {

    override fun onConfirm() {
        dialog.dismiss()
        dialog.payCallback?.let { }
        // Without a session nothing is sent to the page, but the dialog is still dismissed.
        dialog.webScriptSession?.let { session ->
            val paramsMap = HashMap<String, String>(8).apply {
                put("transaction_type", request.transaction_type.toString())
                // The map holds only strings, so the numbers are converted.
                put("transaction_id", request.transaction_id.toString())
                put("transaction_status", request.transaction_status.toString())
                put("delivery_status", request.delivery_status.toString())
                put("pay_status", request.pay_status.toString())
            }
            session.let { _session ->
                val result = WebViewResult(
                    _session.script.handlerCode,
                    ResponseMeta(_session.model, 0),
                    paramsMap
                )
                _session.script.evaluateJavascript(result)
            }
        }
        dialog.config.vipWindowCallback
    }
}
