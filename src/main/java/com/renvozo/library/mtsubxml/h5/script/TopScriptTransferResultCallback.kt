/*
 * Handles the result of the device change report made with a non-empty transfer token. onStart
 * shows the loading dialog and onFinish closes it. On success it calls vipWindowCallback.onResume
 * when one is present, shows the success toast and returns an empty JSON object to the page. On
 * error it shows one of four toasts and returns the error message.
 */
package com.renvozo.library.mtsubxml.h5.script

import api.model.hasErrorCode
import api.model.isCommonFailure
import api.model.isRebuyFailure

import api.model.CommonData
import api.model.ErrorData
import com.renvozo.library.mtsubxml.TalneNixWindowHelper.VipWindowCallback
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import org.json.JSONObject

internal class TopScriptTransferResultCallback(
    private val script: TalneNixTopScript,
    private val windowConfig: TalneNixWindowConfigForServe,
    private val model: TalneNixTopScript.Model,
    private val vipWindowCallback: VipWindowCallback?
) : ApiCallback<CommonData> {
    override fun onStart() {
        script.showLoadingDialog(windowConfig)
    }
    override fun onFinish() {
        script.loadingDialog?.dismiss()
        script.loadingDialog = null
    }

    override fun onSuccess(request: CommonData) {
        // A null callback skips this; otherwise onResume runs before the dialog is closed and the
        // toast appears.
        vipWindowCallback?.onResume()
        // The dialog is closed both here and in onFinish; because the field is then null, the
        // second ?.dismiss() finds nothing to close.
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
    }

    override fun onError(error: ErrorData) {
        // The checks run in order and the first match picks the toast. An error that none of them
        // match gets the network error text. The isRebuyFailure check is not in
        // TopScriptRightTransferCallback.
        if (error.isCommonFailure()) {
            script.showToastDialog(
                R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed, windowConfig
            )
        } else if (error.hasErrorCode("20017")) {
            script.showToastDialog(
                R.string.talnenix_vip__dialog_vip_sub_google_play_unlogin, windowConfig
            )
        } else if (error.isRebuyFailure()) {
            script.showToastDialog(R.string.talnenix_vip__dialog_vip_sub_google_play_rebuy_fail, windowConfig)
        } else {
            script.showToastDialog(R.string.talnenix_vip__vip_sub_network_error, windowConfig)
        }
        // This runs after whichever toast branch matched. Only the message is set on ResponseMeta,
        // so the code stays at its default.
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
