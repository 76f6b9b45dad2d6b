/*
 * Relays user rights results to a LanveBexRequestCallback: onStart is called at once on the
 * calling thread, then onSuccess or onError is handed to LanveBexApiHelper.runOnMainThread, so
 * onStart is always invoked before the result.
 */
package com.renvozo.library.mtsubxml.api

import api.model.ErrorData
import api.model.UserRightsInfoData
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.ui.LanveBexRequestCallback

internal class DialogRequestCallback(private val dialog: LanveBexRequestCallback) :
    TalneNix.ResultCallback<UserRightsInfoData> {

    override fun isActive(): Boolean = false

    override fun onSuccess(data: UserRightsInfoData) {
        dialog.onStart()
        LanveBexApiHelper.runOnMainThread(true) {
            dialog.onSuccess(data)
        }
    }

    override fun onFailure(error: ErrorData) {
        dialog.onStart()
        LanveBexApiHelper.runOnMainThread(true) {
            dialog.onError(error)
        }
    }
}
