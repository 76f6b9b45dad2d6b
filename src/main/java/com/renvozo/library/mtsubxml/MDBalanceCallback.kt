/*
 * Handles the result of an account balance request for one activity and serve config. Success
 * opens a balance dialog styled by the config's theme. Failure logs the error message and posts it
 * as a debug message.
 */
package com.renvozo.library.mtsubxml

import app.logging.MtssLog
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.MDBalanceDialog
import api.model.AccountBalanceData
import api.model.ErrorData
import app.billing.util.MainThreadPoster
import app.billing.util.MeidouIconHelper

class MDBalanceCallback(
    val activity: FragmentActivity,
    val serve: TalneNixWindowConfigForServe
) : TalneNix.ResultCallback<AccountBalanceData> {

    override fun onSuccess(requestBody: AccountBalanceData) {
        // The fourth argument is passed as null, and the icon is the small variant picked from the
        // same serve config.
        MDBalanceDialog(
            activity,
            serve.themePathInt,
            requestBody,
            null,
            MeidouIconHelper.pickMeidouIconS(serve)
        ).show()
    }

    override fun onFailure(error: ErrorData) {
        MtssLog.info("showMDBalanceDialog", error.message)
        MainThreadPoster.showDebugMessage("showMDBalanceDialog: 余额查询失败 " + error.message)
    }

    override fun isActive(): Boolean {
        return false
    }
}
