/*
 * Handles the agree button for a SubPageHost: it toggles the host's iconOne check mark and
 * re-submits the payment through checkPaymentSubmit, with a PaymentBindIdCallback carrying the
 * same platform, product and reopen flag.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.talnenix.core.config.TalneNixConstants
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog
import app.logging.MtssLog
import api.model.ProductListData

/**
 * 协议同意：切换勾选状态后重新提交支付。
 */
class AgreementConfirmListener(
    private val platform: TalneNixConstants.OwnPayPlatform,
    private val host: SubPageHost,
    private val payParams: ProductListData.ListData,
    private val reopen: Boolean
) :
    ServiceAgreementDialog.AgreementCallback {
    override fun onDismiss() {
        MtssLog.info("", "")
    }

    override fun onClick() {
        // binding is read with !!, so this must only run while the host's view binding exists.
        val checkIcon = host.binding!!.iconOne
        // This toggles rather than sets, so agreeing while the mark is already on clears it.
        checkIcon.isSelected = !host.binding!!.iconOne.isSelected
        if (host.binding!!.iconOne.isSelected) {
            host.binding!!.iconOne.setText(R.string.talnenix_checkMarkBold)
        } else {
            host.binding!!.iconOne.setText("")
        }
        host.checkPaymentSubmit(
            host.activity,
            platform,
            payParams,
            PaymentBindIdCallback(platform, host, payParams, reopen),
            reopen
        )
    }
}
