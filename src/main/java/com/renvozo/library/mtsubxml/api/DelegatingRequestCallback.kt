/*
 * Forwards message center overview results from TalneNix straight to an ApiCallback, success to
 * onSuccess and failure to onError, with no thread switch, logging or onFinish call.
 */
package com.renvozo.library.mtsubxml.api

import api.model.ErrorData
import api.model.MessageCenterOverviewUpdate
import com.renvozo.library.talnenix.TalneNix

internal class DelegatingRequestCallback(private val callback: ApiCallback<MessageCenterOverviewUpdate>) :
    TalneNix.ResultCallback<MessageCenterOverviewUpdate> {
    override fun isActive(): Boolean = false

    override fun onSuccess(data: MessageCenterOverviewUpdate) {
        callback.onSuccess(data)
    }

    override fun onFailure(error: ErrorData) {
        callback.onError(error)
    }
}
