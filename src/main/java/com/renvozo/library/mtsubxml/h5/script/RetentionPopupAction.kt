package com.renvozo.library.mtsubxml.h5.script

import account.LoginCallback
import androidx.fragment.app.FragmentActivity
import api.model.ProductListData
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import java.util.concurrent.ConcurrentHashMap

/**
 * The [LoginCallback.Adapter] for [TalneNixShowRetentionPopupScript].
 */
internal class RetentionPopupAction(
    private val activity: FragmentActivity,
    private val windowConfig: TalneNixWindowConfigForServe,
    private val model: TalneNixShowRetentionPopupScript.Model,
    private val script: TalneNixShowRetentionPopupScript,
    private val cacheMap: ConcurrentHashMap<String, String>,
    private val data: ProductListData.ListData,
) : LoginCallback.Adapter() {
    /**
     * Runs after a login, or directly when the user is already logged in, and opens the pay popup
     * with the same arguments.
     */
    override fun onRetry() {
        TalneNixShowRetentionPopupScript.openRetentionPayPopup(activity, windowConfig, model, script, cacheMap, data)
    }

    /**
     * Closing the login reports "close", the same result as a skipped retention popup.
     */
    override fun onClose() {
        TalneNixShowRetentionPopupScript.notifyPopupResult(script, model, "close")
    }
}
