/*
 * Agreement dialog callback for the payment window: a click toggles the agreement check mark on
 * the host fragment's iconThree, then asks the host to check the agreement and pay for the held
 * product, while dismissal only logs.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog
import app.logging.MtssLog
import api.model.ProductListData

/**
 * 协议弹窗关闭后触发支付流程
 */
internal class AgreementCheckListener2(
    private val onDialogDismiss: LanveBexDialogFragment,
    private val request: ProductListData.ListData,
) : ServiceAgreementDialog.AgreementCallback {
    override fun onDismiss() {
        MtssLog.info("", "")
    }

    override fun onClick() {
        // The selected flag is flipped before the text is set, so the text always matches the new
        // state.
        onDialogDismiss.binding.iconThree.isSelected =
            !onDialogDismiss.binding.iconThree.isSelected
        if (onDialogDismiss.binding.iconThree.isSelected) {
            onDialogDismiss.binding.iconThree.setText(R.string.talnenix_checkMarkBold)
        } else {
            onDialogDismiss.binding.iconThree.text = ""
        }
        onDialogDismiss.checkAgreementAndPay(request)
    }
}
