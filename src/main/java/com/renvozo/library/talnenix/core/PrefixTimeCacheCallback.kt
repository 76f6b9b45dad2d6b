/*
 * Caches a successful redeem-prefix response: the current time and the response as JSON go to
 * PrefsConfigStore, and the object becomes TalneNixConfig.redeemPrefixData; a failure leaves every
 * stored value as it was.
 */
package com.renvozo.library.talnenix.core

import android.content.Context
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.core.gson.GsonUtils
import api.model.ErrorData
import api.model.RedeemPrefixData
import subscription.config.TalneNixConfig
import subscription.util.PrefsConfigStore

/**
 * Saves the prefix with its fetch time, both on disk and in TalneNixConfig.
 */
class PrefixTimeCacheCallback(private val context: Context):TalneNix.ResultCallback<RedeemPrefixData> {
    override fun onFailure(e: ErrorData) {
    }

    override fun onSuccess(data: RedeemPrefixData) {
        // The time is taken when the response arrives, not when the request was sent.
        val time = System.currentTimeMillis()
        context.apply {
            PrefsConfigStore.saveTimestamp(this, time)
            PrefsConfigStore.saveRedeemPrefix(this, GsonUtils.getGson().toJson(data))
        }
        TalneNixConfig.redeemPrefixData = data
    }

    override fun isActive(): Boolean {
        return false
    }

}
