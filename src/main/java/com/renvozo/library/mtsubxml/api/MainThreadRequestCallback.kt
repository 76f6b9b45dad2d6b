/*
 * Reports an order progress check to an ApiCallback through runOnMainThread, and after either
 * outcome resets LanveBexApiHelper.lastOrderTime to 0 on the calling thread.
 */
package com.renvozo.library.mtsubxml.api

import api.model.ErrorData
import api.model.ProgressCheckData
import com.renvozo.library.talnenix.TalneNix

class MainThreadRequestCallback(private val callback: ApiCallback<ProgressCheckData>) :
    TalneNix.ResultCallback<ProgressCheckData> {
    override fun isActive(): Boolean = false

    override fun onSuccess(data: ProgressCheckData) {
        LanveBexApiHelper.runOnMainThread(true) {
            callback.onFinish()
        }
        // onFinish is always posted first; delivery_status 1 then posts onSuccess, otherwise
        // resume false posts onFinish again, and, for example, status 0 with resume true posts
        // nothing more.
        if (data.delivery_status == 1) {
            LanveBexApiHelper.runOnMainThread(true) {
                callback.onSuccess(data)
            }
        } else if (!data.resume) {
            LanveBexApiHelper.runOnMainThread(true) {
                callback.onFinish()
            }
        }
        LanveBexApiHelper.lastOrderTime = 0L
    }

    override fun onFailure(error: ErrorData) {
        LanveBexApiHelper.runOnMainThread(true) {
            callback.onFinish()
        }
        LanveBexApiHelper.runOnMainThread(true) {
            callback.onError(error)
        }
        LanveBexApiHelper.lastOrderTime = 0L
    }
}
