/*
 * Maps a progress-check answer onto the session held by payHandler: pay_status 1 reports success
 * with the transaction id, and anything else reports error code 10000.
 */
package com.renvozo.mtsubown.flow

import api.model.ErrorData
import api.model.PayInfoData
import api.model.ProgressCheckData
import com.renvozo.library.talnenix.TalneNix

internal class PayCallback(val payHandler: PayHandler) : TalneNix.ResultCallback<ProgressCheckData?> {
    override fun onSuccess(requestBody: ProgressCheckData?) {
        // A null body makes the safe call yield null, so it takes the error branch.
        if (requestBody?.pay_status == 1) {
            payHandler.session?.handleSuccess(PayInfoData(requestBody.transaction_id.toString(), "订阅成功", ""))
        } else {
            payHandler.session?.handleError(ErrorData("10000", "查询订阅失败"))
        }
    }
    
    override fun onFailure(error: ErrorData) {
        payHandler.session?.handleError(error)
    }

    override fun isActive(): Boolean {
        return false
    }
}
