/*
 * Reports the outcome of a retention pay request to the page through the script's
 * evaluateJavascript. Success sends the progress as ProgressCheckDataForH5. Failure sends either
 * the fixed cancel reply or the error's own code and message, with the error code parsed to an Int
 * first.
 */
package com.renvozo.library.mtsubxml.h5.script

import api.model.isPayCancelled

import api.model.ErrorData
import api.model.ProgressCheckData
import api.model.ProgressCheckDataForH5
import app.logging.MtssLog
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

/**
 * The callback for [TalneNixShowRetentionPopupScript].
 */
class RetentionPayCallback(
    private val script: TalneNixShowRetentionPopupScript,
    private val model: TalneNixShowRetentionPopupScript.Model,
) : TalneNix.ResultCallback<ProgressCheckData> {
    /**
     * Answers false on every call, whatever the state of the script or page.
     */
    override fun isActive(): Boolean = false

    override fun onFailure(error: ErrorData) {
        // Errors for which isPayCancelled returns true are reported as code 403 "Pay Cancelled". All others
        // carry their own code and message.
        if (error.isPayCancelled()) {
            script.evaluateJavascript(
                WebViewResult(
                    handleCode = script.handlerCode,
                    ResponseMeta(
                        code = 403,
                        message = "Pay Cancelled",
                        params = model
                    )
                )
            )
        } else {
            // Parses errorCode to an Int. Any throw, for example from a non-numeric code such as
            // "E12", is logged under the MTScript tag and replaced by 30000, so the reply always
            // carries a number.
            val errorCode = try {
                error.errorCode.toInt()
            } catch (e: Throwable) {
                MtssLog.error("MTScript", e, e.message)
                "30000".toInt()
            }
            script.evaluateJavascript(
                WebViewResult(
                    handleCode = script.handlerCode,
                    ResponseMeta(
                        code = errorCode,
                        message = error.message,
                        params = model
                    )
                )
            )
        }
    }

    /**
     * The five progress fields go out as ProgressCheckDataForH5 in this order, with transaction_id
     * converted to text.
     */
    override fun onSuccess(requestBody: ProgressCheckData) {
        script.evaluateJavascript(
            WebViewResult(
                handleCode = script.handlerCode,
                meta = ResponseMeta(params = model),
                response = ProgressCheckDataForH5(
                    requestBody.transaction_id.toString(),
                    requestBody.transaction_type,
                    requestBody.transaction_status,
                    requestBody.delivery_status,
                    requestBody.pay_status
                )
            )
        )
    }
}
