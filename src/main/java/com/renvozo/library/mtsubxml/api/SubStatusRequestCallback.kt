/*
 * Passes banner data to a RightsDataCallback: success is posted through runOnMainThread, while
 * failure is delivered directly on whatever thread TalneNix calls onFailure from.
 */
package com.renvozo.library.mtsubxml.api

import api.model.BannersData
import api.model.ErrorData
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.ui.RightsDataCallback

class SubStatusRequestCallback(private val callback: RightsDataCallback) :
    TalneNix.ResultCallback<BannersData> {
    override fun isActive(): Boolean = false

    override fun onSuccess(data: BannersData) {
        LanveBexApiHelper.runOnMainThread(true) {
            callback.onSuccess(data)
        }
    }

    override fun onFailure(error: ErrorData) {
        callback.onError(error)
    }
}
