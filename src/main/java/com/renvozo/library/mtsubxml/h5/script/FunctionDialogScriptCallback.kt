/*
 * Turns pay UI events into replies for the page. Every reply goes through the script's
 * evaluateJavascript as one WebViewResult that carries the script's handlerCode and echoes the
 * request model as meta params. Loading and cancel send a plain flag map. A result sends the
 * progress reshaped as ProgressCheckDataForH5. Prepare, fail and dismiss send error meta with
 * codes 500, 403 and 400. The class keeps no state of its own, so events may arrive in any order
 * and each is answered on its own.
 */
package com.renvozo.library.mtsubxml.h5.script

import api.model.ProductListData
import api.model.ProgressCheckData
import api.model.ProgressCheckDataForH5
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import subscription.config.TalneNixConfig

/**
 * The callback for [TalneNixShowFunctionDialogScript].
 */
internal class FunctionDialogScriptCallback(
    val script: TalneNixShowFunctionDialogScript,
    val model: TalneNixShowFunctionDialogScript.Model,
) : PayUiCallback {

    /**
     * Sends loginStateChanged = true with no code or message set; the map's capacity of 4 is only
     * a sizing hint.
     */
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
        // A null progress ends the call with no reply at all; selectedData is never read here.
        progress ?: return
        script.evaluateJavascript(
            WebViewResult(
                handleCode = script.handlerCode,
                meta = ResponseMeta(params = model),
                response = ProgressCheckDataForH5(
                    progress.transaction_id.toString(),
                    progress.transaction_type,
                    progress.transaction_status,
                    progress.delivery_status,
                    progress.pay_status
                )
            )
        )
    }

    /**
     * Pairs closed = true with code 500 and the localized data-error text, so a single reply
     * carries both a close flag and an error.
     */
    override fun onPrepare() {
        val result = HashMap<String, Any>(4)
        result["closed"] = true

        // If TalneNixConfig.context is null, toString on the null result makes the message the text
        // "null".
        script.evaluateJavascript(
            WebViewResult(
                script.handlerCode,
                meta = ResponseMeta(
                    code = 500,
                    message = TalneNixConfig.context?.resources?.getString(R.string.talnenix_md_data_error)
                        .toString(),
                    params = model
                ),
                result,
            )
        )
    }

    /**
     * Sends the same closed flag as onPrepare, but with no code or message.
     */
    override fun onCancel() {
        val result = HashMap<String, Any>(4)
        result["closed"] = true

        script.evaluateJavascript(
            WebViewResult(
                script.handlerCode,
                meta = ResponseMeta(
                    params = model
                ),
                result,
            )
        )
    }

    /**
     * Sends meta only, with no response body.
     */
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

    /**
     * Sends meta only, with no response body.
     */
    override fun onDismiss() {
        script.evaluateJavascript(
            WebViewResult(
                script.handlerCode,
                ResponseMeta(
                    code = 400,
                    message = "Pay Failed",
                    params = model
                )
            )
        )
    }
}
