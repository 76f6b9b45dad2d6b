/*
 * Maps the recharge fragment's three outcomes to replies for the page: dispose sends closed =
 * true, success sends the transaction fields as a flat map, and failure sends code 400 with Pay
 * Failed. Every reply carries the script's handlerCode and the request model as meta params.
 */
package com.renvozo.library.mtsubxml.h5.script

import api.model.ErrorData
import api.model.ProgressCheckData
import com.renvozo.library.mtsubxml.ui.RechargeFragment
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

/**
 * The callback for [TalneNixShowRechargeBottomDialogScript].
 */
class RechargeBottomDialogScriptCallback(
    private val script: TalneNixShowRechargeBottomDialogScript,
    private val model: TalneNixShowRechargeBottomDialogScript.Model,
) : RechargeFragment.ResultCallback {

    override fun onDispose() {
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

    /**
     * progress is non-null here, so unlike the pay UI callbacks no null check is needed;
     * transaction_id goes out as text.
     */
    override fun onSuccess(progress: ProgressCheckData) {
        val result = HashMap<String, Any>(8)
        result["transaction_type"] = progress.transaction_type
        result["transaction_id"] = progress.transaction_id.toString()
        result["transaction_status"] = progress.transaction_status
        result["delivery_status"] = progress.delivery_status
        result["pay_status"] = progress.pay_status

        script.evaluateJavascript(
            WebViewResult(
                handleCode = script.handlerCode,
                meta = ResponseMeta(params = model),
                response = result,
            )
        )
    }

    /**
     * errorData is not read, so every failure yields the same 400 Pay Failed reply whatever its
     * code.
     */
    override fun onFailure(errorData: ErrorData) {
        script.evaluateJavascript(
            WebViewResult(
                handleCode = script.handlerCode,
                meta = ResponseMeta(
                    code = 400,
                    message = "Pay Failed",
                    params = model
                )
            )
        )
    }
}
