/*
 * Routes the contract dialog's two buttons: confirm pays for the presenter's current product, and
 * cancel reloads the VIP window's products with defaults, but only while that window exists and is
 * active.
 */
package com.renvozo.library.mtsubxml.ui

import app.billing.util.PaymentDialogs

class ContractDialogCallback(
    val presenter: TalnenixPaymentActivity
) : PaymentDialogs.DialogCallback {

    override fun onConfirm() {
        presenter.performPay(presenter.currentProduct)
    }

    override fun onCancel() {
        val window = presenter.vipWindow
        if (window != null && window.isActive) {
            window.refreshProductsWithDefaults(null)
        }
    }
}
