/*
 * Handles the reply to a rights transfer request started from TalneNixTopScript. An empty string
 * reply counts as finished: the loading dialog is closed, a success toast is shown and an empty
 * JSON object goes back to the page. A non-empty reply is used as the token for
 * LanveBexApiHelper.reportDeviceChange, and TopScriptTransferResultCallback then handles that
 * outcome and answers the page. onFinish shows the loading dialog, and onError closes it, picks a
 * toast and returns the error message.
 */
package com.renvozo.library.mtsubxml.h5.script

import api.model.hasErrorCode
import api.model.isCommonFailure

import api.model.ErrorData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import org.json.JSONObject

internal class TopScriptRightTransferCallback(
    private val script: TalneNixTopScript,
    private val windowConfig: TalneNixWindowConfigForServe,
    private val model: TalneNixTopScript.Model
) : ApiCallback<String> {
    override fun onSuccess(request: String) {
        val vipWindowCallback = windowConfig.vipWindowCallback
        if (request.isEmpty()) {
            // Setting the shared field to null after dismissing means later ?.dismiss() calls on
            // the same script do not act on this dialog again.
            script.loadingDialog?.dismiss()
            script.loadingDialog = null
            script.showToastDialog(R.string.talnenix_vip__dialog_vip_sub_gid_right_transfer_success, windowConfig)
            script.evaluateJavascript(
                WebViewResult(
                    script.handlerCode,
                    ResponseMeta(model),
                    JSONObject()
                )
            )
        } else {
            // The loading dialog stays open on this branch; TopScriptTransferResultCallback closes
            // it in its onSuccess and onFinish, and it also gets the vipWindowCallback read above.
            LanveBexApiHelper.reportDeviceChange(
                appId = windowConfig.appId,
                token = request,
                traceId = windowConfig.pointArgs.traceId,
                onResult = TopScriptTransferResultCallback(
                    script,
                    windowConfig,
                    model,
                    vipWindowCallback
                )
            )
        }
    }

    /**
     * Unlike TopScriptTransferResultCallback, finishing here shows the loading dialog instead of
     * closing it. It is closed again in the empty-reply branch, in onError or by the follow-up
     * callback.
     */
    override fun onFinish() {
        script.showLoadingDialog(windowConfig)
    }

    override fun onError(error: ErrorData) {
        script.loadingDialog?.dismiss()
        script.loadingDialog = null
        // Errors matched only by isRebuyFailure get the network error toast here, unlike in
        // TopScriptTransferResultCallback.
        if (error.isCommonFailure()) {
            script.showToastDialog(
                R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed, windowConfig
            )
        } else if (error.hasErrorCode("20017")) {
            script.showToastDialog(
                R.string.talnenix_vip__dialog_vip_sub_google_play_unlogin, windowConfig
            )
        } else {
            script.showToastDialog(R.string.talnenix_vip__vip_sub_network_error, windowConfig)
        }
        // The reply keeps ResponseMeta's default code and sets only the message, so the page
        // receives error.message whichever toast was shown.
        script.evaluateJavascript(
            WebViewResult(
                script.handlerCode,
                ResponseMeta(
                    model,
                    message = error.message
                ),
                JSONObject()
            )
        )
    }
}
