/*
 * Reports the result of a recharge payment made from MyRechargeDialogFragment. On success it shows
 * the payment success dialog, with the theme, countdown and background images from the fragment's
 * config, and passes requestBody to RechargeDismissListener. On failure it sends a WebViewResult
 * with HTTP 400 and "Pay Failed" through the fragment's webScriptSession, if one is set.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.R
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import java.net.HttpURLConnection
import api.model.ErrorData
import api.model.ProgressCheckData
import app.billing.util.PaymentDialogs

internal class RechargeCallback(private val dialog: MyRechargeDialogFragment) :
    TalneNix.ResultCallback<ProgressCheckData> {
    override fun onSuccess(requestBody: ProgressCheckData) {
        val activity = dialog.findFragmentActivity()
        // When findFragmentActivity returns null, no success dialog appears and
        // RechargeDismissListener never receives requestBody.
        if (activity == null) {
            return
        }
        PaymentDialogs.showPaymentSuccessDialog(
            activity,
            dialog.config.themePathInt,
            dialog.config.payDialogOkCountDown,
            dialog.config.alertBackgroundImage,
            dialog.config.mdBackgroundImage,
            dialog.getString(R.string.talnenix_vip__fragment_md_recharge_ok),
            RechargeDismissListener(dialog, requestBody)
        )
    }

    override fun onFailure(error: ErrorData) {
        (dialog.webScriptSession)?.let { session ->
            session.script.evaluateJavascript(
                WebViewResult(
                    session.script.handlerCode,
                    ResponseMeta(
                        session.model,
                        HttpURLConnection.HTTP_BAD_REQUEST,
                        "Pay Failed"
                    )
                )
            )
        }
    }

    override fun isActive(): Boolean = false
}
