/*
 * Finishes a virtual currency settlement for LanveBexDialogFragment. On failure, it hides the
 * loading dialog and shows the error message. On success, it answers the page's script with the
 * transaction id under bean_order_id, then consumes the function quota.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.talnenix.TalneNix
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import api.model.ErrorData
import api.model.VirtualCurrencySettlementData

class ScriptPayCallback(private val presenter: LanveBexDialogFragment) :
    TalneNix.ResultCallback<VirtualCurrencySettlementData> {
    override fun onFailure(error: ErrorData) {
        LanveBexLoadingDialog.LoadingDialogHelper.hide(presenter.activity)
        presenter.showErrorMessage(error.message)
        presenter.config.vipWindowCallback
    }

    override fun isActive(): Boolean = false

    override fun onSuccess(requestBody: VirtualCurrencySettlementData) {
        presenter.config.vipWindowCallback
        val scriptHandler = presenter.scriptHandler
        // With no scriptHandler the page gets no answer, but the quota is still consumed below.
        if (scriptHandler != null) {
            val map = HashMap<String, String>()
            map["bean_order_id"] = requestBody.transactionId.toString()
            // The reply is addressed by the script's handlerCode and returns the stored model as
            // its params.
            scriptHandler.script.evaluateJavascript(WebViewResult(scriptHandler.script.handlerCode, ResponseMeta(params = scriptHandler.model), map))
        }
        presenter.consumeFunctionQuota(false)
    }
}
