/*
 * Handles the String result of a subscription-related request. When the request finishes, it shows
 * the loading dialog unless one already exists. An empty result hides the dialog, shows a
 * transfer-success toast and reports success with an empty string. A non-empty result is passed to
 * LanveBexApiHelper.reportDeviceChange together with a LanveBexLoadingCallback that carries the
 * same activity, config, callback and string. config supplies the app id and the theme for the
 * success path, while pointConfig supplies the trace id and the theme for the error toasts.
 */
package com.renvozo.library.mtsubxml.api

import api.model.hasErrorCode
import api.model.isCommonFailure

import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog
import app.coroutines.DialogUtils
import api.model.ErrorData
import lanvebex.EdgeToEdgeActivity

class SubscribeRequestCallback(
    val activity: EdgeToEdgeActivity,
    val config: TalneNixWindowConfigForServe,
    val pointConfig: TalneNixWindowConfigForServe,
    val callback: LanveBexApiHelper.SuccessCallback
) : ApiCallback<String> {

    /**
     * This shows the dialog rather than hiding it; this class hides it only on an empty result or
     * on an error.
     */
    override fun onFinish() {
        LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist2(activity, config.themePathInt)
    }

    override fun onSuccess(request: String) {
        val traceId = pointConfig.pointArgs.traceId
        //切换成功
        if (request.isEmpty()) {
            LanveBexLoadingDialog.LoadingDialogHelper.hide(activity)
            DialogUtils.showToastWithResIdInHost(
                config.themePathInt,
                R.string.talnenix_vip__dialog_vip_sub_gid_right_transfer_success,
                activity
            )
            callback.onSuccess("")
        } else {
            // This branch does not hide the dialog or call callback itself; both the string and
            // callback are handed on with the report.
            LanveBexApiHelper.reportDeviceChange(
                config.appId,
                request,
                traceId,
                LanveBexLoadingCallback(
                    activity,
                    config,
                    callback,
                    request
                )
            )
        }
    }

    override fun onError(error: ErrorData) {
        LanveBexLoadingDialog.LoadingDialogHelper.hide(activity)
        // The checks run in order: a common failure first, then error code "20017", which maps to
        // the unlogin string. Every other error falls back to the network-error toast.
        if (error.isCommonFailure()) {
            DialogUtils.showToastWithResIdInHost(
                pointConfig.themePathInt,
                R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed,
                activity
            )
        } else if (error.hasErrorCode("20017")) {
            DialogUtils.showToastWithResIdInHost(
                pointConfig.themePathInt,
                R.string.talnenix_vip__dialog_vip_sub_google_play_unlogin,
                activity
            )
        } else {
            DialogUtils.showToastWithResIdInHost(
                pointConfig.themePathInt,
                R.string.talnenix_vip__vip_sub_network_error,
                activity
            )
        }
    }
}
