/*
 * Forwards a subscription result to a SubHostFragment on the main thread. Success and failure each
 * post an end notification carrying the outcome flag, then a second post with the result data or
 * the error. A null host turns both posts into no-ops.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.ui.SubHostFragment
import api.model.CommonData
import api.model.ErrorData

class SubscribeResultCallback(val host: SubHostFragment?) : TalneNix.ResultCallback<CommonData> {
    override fun onSuccess(requestBody: CommonData) {
        LanveBexApiHelper.runOnMainThread(true) {
            host?.notifySubEnd(true)
        }
        LanveBexApiHelper.runOnMainThread(true) {
            host?.notifySubSuccess(requestBody)
        }
    }

    override fun onFailure(error: ErrorData) {
        LanveBexApiHelper.runOnMainThread(true) {
            host?.notifySubEnd(false)
        }
        LanveBexApiHelper.runOnMainThread(true) {
            host?.notifySubFailed(error)
        }
    }

    /**
     * Inactive: held strongly until delivery. Results may arrive on any thread, hence the explicit
     * main-thread posts.
     */
    override fun isActive(): Boolean = false
}
