/*
 * Receives the redeem prefix that is fetched before the redeem dialog opens. On success it stores
 * the fetch time and the prefix as JSON in preferences, keeps the prefix in memory and then shows
 * the dialog with the arguments it was built with. On failure it hands the error to the caller's
 * callback.
 */
package com.renvozo.library.mtsubxml

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.core.gson.GsonUtils
import com.renvozo.library.mtsubxml.TalneNixWindowHelper.RedeemResultCallback
import api.model.ErrorData
import api.model.RedeemPrefixData
import subscription.util.PrefsConfigStore
import subscription.config.TalneNixConfig

class RedeemCodeCallback(
    val themePath: Int,
    val activity: FragmentActivity,
    val callback: RedeemResultCallback?,
    val redeemCode: String,
    val userBackgroundImage: String,
    val successImage: String,
    val pageTag: String,
    val source: String
) : TalneNix.ResultCallback<RedeemPrefixData> {

    override fun onSuccess(requestBody: RedeemPrefixData) {
        val timestamp = System.currentTimeMillis()

        PrefsConfigStore.saveTimestamp(activity, timestamp)

        val dataJson = GsonUtils.getGson().toJson(requestBody)
        PrefsConfigStore.saveRedeemPrefix(activity, dataJson)

        // Once this is set, openRedeemCodeDialog shows the dialog directly instead of fetching the
        // prefix again.
        TalneNixConfig.redeemPrefixData = requestBody
        RedeemDialogShower.showRedeemDialog(
            themePath, activity, callback, redeemCode, userBackgroundImage, successImage, pageTag, source
        )
    }

    override fun onFailure(error: ErrorData) {
        // No dialog is shown on failure, and with a null callback the error is dropped.
        callback?.onError(error)
    }

    override fun isActive(): Boolean {
        return false
    }
}
