/*
 * Passes each payment UI outcome to the web page by calling script.evaluateJavascript with a
 * WebViewResult built from the script's handlerCode and a ResponseMeta that wraps the model.
 * Dismissal and failure send only a code and message (403 and 400), while cancel, loading and
 * result attach a payload. The callback keeps no state beyond the script and model it is given, so
 * each event makes at most one JavaScript call.
 */
package com.renvozo.library.mtsubxml.h5.script

import api.model.ProductListData
import api.model.ProgressCheckData
import api.model.ProgressCheckDataForH5
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

class SubscribeDialogCallback(
    private val script: TalneNixShowSubscribeDialogScript,
    private val model: TalneNixShowSubscribeDialogScript.Model
) : PayUiCallback {
    override fun onDismiss() {
        script.evaluateJavascript(
            WebViewResult(
                script.handlerCode,
                ResponseMeta(model, code = 403, message = "Pay Cancelled")
            )
        )
    }

    override fun onFail() {
        script.evaluateJavascript(
            WebViewResult(
                script.handlerCode,
                ResponseMeta(model, code = 400, message = "Pay Failed")
            )
        )
    }

    /**
     * Unlike onDismiss, this sets no code or message, so the cancel shows up only as closed = true
     * in the payload map.
     */
    override fun onCancel() {
        script.evaluateJavascript(
            WebViewResult(
                script.handlerCode,
                ResponseMeta(model),
                HashMap<String, Any>(4).also {
                    it["closed"] = true
                }
            )
        )
    }

    override fun onResult(progressCheckData: ProgressCheckData?, productListData: ProductListData.ListData?) {
        // A null progressCheckData sends nothing, so the page gets no reply for this event.
        progressCheckData ?: return
        // The id goes to the page in its string form; the other four fields pass through unchanged
        // into ProgressCheckDataForH5.
        val transactionId = progressCheckData.transaction_id.toString()
        script.evaluateJavascript(
            WebViewResult(
                script.handlerCode,
                ResponseMeta(model),
                ProgressCheckDataForH5(
                    transactionId = transactionId,
                    transactionType = progressCheckData.transaction_type,
                    transactionStatus = progressCheckData.transaction_status,
                    deliveryStatus = progressCheckData.delivery_status,
                    payStatus = progressCheckData.pay_status
                )
            )
        )
    }

    /**
     * A loading event is reported to the page as loginStateChanged = true, not as a loading flag.
     */
    override fun onLoading() {
        script.evaluateJavascript(
            WebViewResult(
                script.handlerCode,
                ResponseMeta(model),
                HashMap<String, Any>(4).also {
                    it["loginStateChanged"] = true
                }
            )
        )
    }
}
