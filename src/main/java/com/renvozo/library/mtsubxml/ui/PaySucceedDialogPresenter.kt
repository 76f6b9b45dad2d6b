/*
 * Shows the payment-success dialog for the product currently selected in the host's adapter. It
 * reads the view, adapter, callback and script handler from the host and hands them to a hide
 * callback for the chosen dialog. With no selected product it only logs an error, and when
 * paySucceedDialogInvisible is false nothing is shown.
 */
package com.renvozo.library.mtsubxml.ui

import app.billing.util.PaymentDialogs
import com.renvozo.library.mtsubxml.R
import app.logging.MtssLog
import api.model.ProgressCheckData

/**
 * 支付成功提示职责
 */
class PaySucceedDialogPresenter(
    private val host: LanveBexDialogPresenter,
    private val checkData: ProgressCheckData
) {
    /**
     * 显示支付成功的弹窗
     */
    fun showPayDialog() {
        val view = host.view
        val productAdapter = host.productAdapter
        // Null if the adapter is null, which ends in the logging branch below.
        val selectedP = productAdapter?.findSelectedProduct()
        val callback = host.callback
        val scriptHandler = host.scriptHandler
        // Dialog options such as theme, countdown and backgrounds all come from the view's config.
        val config = view.config
        when {
            selectedP == null -> {
                MtssLog.error("LanveBexMDDialogFragment", null, "spsd error: selectedP is $selectedP")
            }

            config.paySucceedDialogInvisible -> {

                // A non-empty selectedP.meidouRights.count picks the recharge-ok dialog with the md
                // background. Otherwise the product dialog is shown.
                if (selectedP.meidouRights.count.isNotEmpty()) {
                    // If the view is no longer attached to an activity, no dialog is shown.
                    view.attachedActivity?.let {
                        PaymentDialogs.showPaymentSuccessDialog(
                            it, config.themePathInt, config.payDialogOkCountDown, config.alertBackgroundImage, config.mdBackgroundImage,
                            view.getString(R.string.talnenix_vip__fragment_md_recharge_ok),
                            LoadingHideCallbackWithPresenter(selectedP, view, callback, scriptHandler, checkData)
                        )
                    }
                } else {
                    view.attachedActivity?.let {
                        // checkData goes both to the hide callback and to the dialog call itself.
                        PaymentDialogs.showPaymentSuccessWithProduct(
                            it, config.themePathInt, view.vipWindowCallback, selectedP, config.payDialogOkCountDown,
                            config.alertBackgroundImage,
                            LoadingHideCallbackScriptOnly(
                                scriptHandler,
                                checkData,
                                selectedP,
                                view,
                                it
                            ), checkData
                        )
                    }
                }
            }
        }
    }
}
