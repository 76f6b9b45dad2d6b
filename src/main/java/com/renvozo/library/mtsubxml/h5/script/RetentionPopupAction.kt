/*
 * Holds everything needed to reopen the retention pay popup. A login that ends later can then
 * either retry the popup with the same inputs or tell the page that it closed.
 */
package com.renvozo.library.mtsubxml.h5.script

import androidx.fragment.app.FragmentActivity
import api.model.ProductListData
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import java.util.concurrent.ConcurrentHashMap

/**
 * What a login asked for by [TalneNixShowRetentionPopupScript] does when it ends.
 */
internal class RetentionPopupAction(
    private val activity: FragmentActivity,
    private val windowConfig: TalneNixWindowConfigForServe,
    private val model: TalneNixShowRetentionPopupScript.Model,
    private val script: TalneNixShowRetentionPopupScript,
    private val cacheMap: ConcurrentHashMap<String, String>,
    private val data: ProductListData.ListData,
) {
    /**
     * Passes all six stored values unchanged to openRetentionPayPopup.
     */
    fun onRetry() {
        TalneNixShowRetentionPopupScript.openRetentionPayPopup(activity, windowConfig, model, script, cacheMap, data)
    }

    /**
     * Reports the result close to the page.
     */
    fun onClose() {
        TalneNixShowRetentionPopupScript.notifyPopupResult(script, model, "close")
    }
}
