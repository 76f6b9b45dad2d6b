/*
 * Handles the agree button of the service agreement dialog shown over a TalnenixPaymentActivity.
 * Agreeing flips the host's agreement icon and stores the new state in one of the host's agree
 * flags. It then passes the same product back to confirmAgreement with a kind-0 SubDialogLambda,
 * so the order continues in that lambda's bindId branch.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.talnenix.core.config.TalneNixConstants
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog
import app.logging.MtssLog
import api.model.ProductListData

/**
 * 弹「服务协议」Dialog 的回调。
 * 同意后切换勾选图标，按 checkTarget 记下勾选状态，再重新提交支付。
 */
class AgreementCheckListener(
    private val platform: TalneNixConstants.OwnPayPlatform,
    private val host: TalnenixPaymentActivity,
    private val payParams: ProductListData.ListData,
    private val reopen: Boolean
) : ServiceAgreementDialog.AgreementCallback {
    override fun onDismiss() {
        MtssLog.info("", "")
    }

    override fun onClick() {
        // With no icon on the host, no flag changes, but the payment is still re-submitted below.
        host.agreementIcon?.let { icon ->
            icon.isSelected = !icon.isSelected
            if (icon.isSelected) icon.setText(R.string.talnenix_checkMarkBold) else icon.setText("")
            // checkTarget 1 and 2 each have their own flag; any other value, 0 included, writes
            // agreeFlag3.
            when (host.checkTarget) {
                1 -> host.agreeFlag1 = icon.isSelected
                2 -> host.agreeFlag2 = icon.isSelected
                else -> host.agreeFlag3 = icon.isSelected
            }
        }
        host.confirmAgreement(
            host.activity,
            platform,
            payParams,
            SubDialogLambda(host, platform, payParams, reopen, 0),
            reopen
        )
    }
}
