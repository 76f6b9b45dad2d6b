/*
 * Receives the outcome of a redeem-code request for LanveBexRedeemCodeActivity. On success it
 * stores the activity id if none is stored yet, logs the exchange, and shows a non-cancelable
 * success dialog whose confirm button finishes through RedeemCodeFinishListener. It then calls the
 * stored callback's onCancel. On error it either offers a login retry or shows a toast and
 * forwards the error.
 */
package com.renvozo.library.mtsubxml.ui

import account.AccountHelper
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.widget.DialogBuilder
import app.logging.TalneNixAnalytics
import api.model.ErrorData
import api.model.UseRedeemCodeData
import app.billing.util.RedeemCodes
import java.lang.ref.WeakReference

class RedeemCodeCallback(val activity: LanveBexRedeemCodeActivity) : ApiCallback<UseRedeemCodeData> {

    override fun onStart() {
    }

    override fun onSuccess(data: UseRedeemCodeData) {
        // The response's activity id is taken only when no id is stored yet, so the first stored
        // value is kept.
        if (LanveBexRedeemCodeActivity.activityId.isEmpty()) {
            LanveBexRedeemCodeActivity.activityId = data.activity_id.orEmpty()
        }
        TalneNixAnalytics.trackExchangeSuccess(data.redeem_duration, LanveBexRedeemCodeActivity.activityId)
        DialogBuilder.DialogBuilderImpl(WeakReference(activity)).apply {
            cancelable = false
            message = activity.getString(R.string.talnenix_vip__dialog_vip_sub_redeem_success_message)
            imageUrl = LanveBexRedeemCodeActivity.successImage
            setPositiveButton(
                R.string.talnenix_vip__dialog_vip_sub_payment_success_confirm,
                RedeemCodeFinishListener(activity),
            )
        }.create(LanveBexRedeemCodeActivity.themeRes)?.show()
        LanveBexRedeemCodeActivity.callback?.onCancel()
    }

    override fun onError(error: ErrorData) {
        // The login dialog appears only for a logged-out user whose error code is in
        // RedeemCodes.knownErrorCodes. In that case the stored callback is not told of the error.
        val showRetry = !AccountHelper.isLogin() && RedeemCodes.knownErrorCodes.contains(error.errorCode)
        if (showRetry) {
            AccountHelper.showLoginFailedDialog(
                LanveBexRedeemCodeActivity.themeRes,
                activity,
                object : AccountHelper.RedeemRetryAction() {},
            )
        } else {
            // A null or blank server message falls back to the network error string.
            val msg = error.message?.ifBlank { null }
                ?: activity.getString(R.string.talnenix_vip__vip_sub_network_error)
            LanveBexToastDialog(LanveBexRedeemCodeActivity.themeRes, msg).showFrom(activity)
            LanveBexRedeemCodeActivity.callback?.onError(error)
        }
    }
}
