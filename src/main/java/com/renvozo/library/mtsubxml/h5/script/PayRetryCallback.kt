/*
 * Retries a payment when the user confirms a retry dialog, by calling startPay again on the same
 * script with the model and serve config it was built with.
 */
package com.renvozo.library.mtsubxml.h5.script

import app.billing.util.PaymentDialogs
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

class PayRetryCallback(val script: TalneNixPayScript, val model: TalneNixPayScript.Model,val serveConfig: TalneNixWindowConfigForServe): PaymentDialogs.DialogCallback {
    override fun onConfirm() {
        script.startPay(model, serveConfig)
    }
}
