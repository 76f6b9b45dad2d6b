/*
 * Relays purchase dialog events to the page through the script's evaluateJavascript, echoing the
 * request model and handlerCode in each reply. Unlike the function dialog callback, it sends a
 * result as a flat map that also carries a tabActiveType taken from the chosen product, and it has
 * no prepare event. Loading and cancel send flag maps, while fail and dismiss send error meta with
 * codes 403 and 400.
 */
package com.renvozo.library.mtsubxml.h5.script

import api.model.ProductListData
import api.model.ProgressCheckData
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

/**
 * The callback for [TalneNixShowPurchaseDialogScript].
 */
class PurchaseDialogScriptCallback(
    private val script: TalneNixShowPurchaseDialogScript,
    private val model: TalneNixShowPurchaseDialogScript.Model,
) : PayUiCallback {

    override fun onLoading() {
        val result = HashMap<String, Any>(4)
        result["loginStateChanged"] = true

        script.evaluateJavascript(
            WebViewResult(
                handleCode = script.handlerCode,
                meta = ResponseMeta(params = model),
                response = result,
            )
        )
    }

    override fun onResult(progress: ProgressCheckData?, selectedData: ProductListData.ListData?) {
        // Both arguments must be present: a null progress or a null selectedData drops the event
        // with no reply.
        progress ?: return; selectedData ?: return
        // The keys match the field names of the progress data, and transaction_id is sent as text.
        val result = HashMap<String, Any>(8)
        result["transaction_type"] = progress.transaction_type
        result["transaction_id"] = progress.transaction_id.toString()
        result["transaction_status"] = progress.transaction_status
        result["delivery_status"] = progress.delivery_status
        result["pay_status"] = progress.pay_status
        // A product whose meidouRights.count is not empty selects tab 2, and any other selects tab
        // 1; for example, an empty count yields tabActiveType 1.
        if (selectedData.meidouRights.count.isNotEmpty()) {
            result["tabActiveType"] = 2
        } else {
            result["tabActiveType"] = 1
        }

        script.evaluateJavascript(
            WebViewResult(
                handleCode = script.handlerCode,
                meta = ResponseMeta(params = model),
                response = result,
            )
        )
    }

    override fun onCancel() {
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

    override fun onFail() {
        script.evaluateJavascript(
            WebViewResult(
                script.handlerCode,
                ResponseMeta(
                    code = 403,
                    message = "Pay Cancelled",
                    params = model
                )
            )
        )
    }

    override fun onDismiss() {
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
