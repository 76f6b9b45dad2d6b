/*
 * Confirm on the payment dialog hands the held product back to the host's agreement check and pay
 * step.
 */
package com.renvozo.library.mtsubxml.ui

import app.billing.util.PaymentDialogs
import api.model.ProductListData

internal class ConfirmActionListener(
    private val presenter: LanveBexDialogFragment,
    private val request: ProductListData.ListData,
) : PaymentDialogs.DialogCallback {
    override fun onConfirm() {
        presenter.checkAgreementAndPay(request)
    }
}
