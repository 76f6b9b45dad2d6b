package com.renvozo.library.mtsubxml.api

import api.model.ErrorData
import api.model.PopupConfigData
import com.renvozo.library.talnenix.TalneNix

/** Hands the popup config, or the error, on to the window's callback on the main thread. */
internal class PopupConfigRequestCallback(private val callback: ApiCallback<PopupConfigData>) :
    TalneNix.ResultCallback<PopupConfigData> {
    override fun isActive(): Boolean = false

    override fun onSuccess(data: PopupConfigData) {
        LanveBexApiHelper.runOnMainThread(true) { callback.onSuccess(data) }
    }

    override fun onFailure(error: ErrorData) {
        LanveBexApiHelper.runOnMainThread(true) { callback.onError(error) }
    }
}
