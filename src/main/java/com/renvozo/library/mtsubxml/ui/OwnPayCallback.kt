package com.renvozo.library.mtsubxml.ui

import app.billing.util.PaymentDialogs
import com.renvozo.library.talnenix.core.config.TalneNixConstants.OwnPayPlatform
import api.model.ProductListData

class OwnPayCallback(
    private val owner: LanveBexMdDialogFragment,
    private val payToken: String,
    private val platform: OwnPayPlatform,
    private val retry: Boolean,
    private val request: ProductListData.ListData
) : PaymentDialogs.DialogCallback {
    override fun onConfirm() {
        val vipWindowCallback = owner.vipWindowCallback
        // With no window callback the payment is submitted at once. Otherwise the host confirms
        // first and receives OwnPayConfirmCallback with the same token, platform and retry flag.
        if (null == vipWindowCallback) {
            owner.presenter?.submitPayment(payToken, platform, retry)
            return
        }
        vipWindowCallback.onPayConfirm(request, OwnPayConfirmCallback(owner, payToken, platform, retry))
    }
}
