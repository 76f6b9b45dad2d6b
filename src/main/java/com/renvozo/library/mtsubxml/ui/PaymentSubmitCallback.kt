/*
 * Runs when a payment is submitted with a bindId. It logs the click and records an analytics event
 * with the user id and login state. It then either passes the chosen product to the presenter's
 * restriction dialog or records a second event showing that nothing was submitted.
 */
package com.renvozo.library.mtsubxml.ui

import app.account.AccountServiceImpl

import com.renvozo.library.talnenix.core.config.TalneNixConstants
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import api.model.ProductListData
import subscription.config.TalneNixConfig
import java.util.HashMap

class PaymentSubmitCallback(val payPlatform: TalneNixConstants.OwnPayPlatform,
                            val presenter: LanveBexMdDialogFragment,
                            val defaultProduct : ProductListData.ListData,
                            val needConfirm: Boolean) : (String?) -> Unit {
    override fun invoke(bindId: String?) {
        val str = bindId
        
        MtssLog.info(
            "LanveBexDialogFragment",
            "onProductPaymentSubmitClick,bindId(${str})"
        )
        val param1: HashMap<String, String> = HashMap()
        param1["uid"] = AccountServiceImpl.getUserId()
        param1["is_login"] = AccountServiceImpl.isLoggedIn().toString()

        // This event is recorded on every call, before the decision, and the else branch adds a
        // second event with "1".
        TalneNixAnalytics.trackException(param1, "6", "0")
        val b1: TalneNixConstants.OwnPayPlatform = payPlatform

        // 没有 bindId 时，仅在 disabled 且非 alwaysSubmit、非 DUKPAY 渠道时继续提交
        val alwaysSubmit = TalneNixConfig.sandbox
        val disabled = TalneNixConfig.disabled
        // Example: a null bindId with disabled true, sandbox false and platform DUKPAY gives
        // false, so only the "1" event is sent.
        if (!str.isNullOrEmpty() || (disabled && !alwaysSubmit && (b1 != TalneNixConstants.OwnPayPlatform.DUKPAY))) {
            LanveBexMdDialogFragment.selectPlatform(
                presenter,
                b1,
                1
            )
            val product = presenter.selectedProduct ?: defaultProduct
            // Clearing the selection makes the next submit use defaultProduct unless a product is
            // picked again.
            presenter.selectedProduct = null
            // A null bindId reaches the dialog as an empty string.
            presenter.showRestrictionDialog(b1, str ?: "", product, needConfirm)
        } else {
            TalneNixAnalytics.trackException(param1, "6", "1")
        }
    }

}
