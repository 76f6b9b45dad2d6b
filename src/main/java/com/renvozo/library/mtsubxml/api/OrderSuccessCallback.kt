/*
 * Handles the confirm button of a payment dialog by passing the stored progress-check result to
 * the success callback.
 */
package com.renvozo.library.mtsubxml.api

import api.model.ProgressCheckData
import app.billing.util.PaymentDialogs
import com.renvozo.library.talnenix.TalneNix

class OrderSuccessCallback(
    val callback: TalneNix.ResultCallback<ProgressCheckData>,
    val result: ProgressCheckData,
) : PaymentDialogs.DialogCallback {

    override fun onConfirm() {
        result?.let { callback.onSuccess(it) }
    }
}
