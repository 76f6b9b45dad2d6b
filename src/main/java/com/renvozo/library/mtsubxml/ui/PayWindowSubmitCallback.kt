/*
 * Receives the bindId from a payment submit and starts payment on the activity when a bindId is
 * present. An exception event with code 0 is always tracked with the uid and login state. A null
 * or empty bindId adds an event with code 1 and stops there, without changing the platform state.
 */
package com.renvozo.library.mtsubxml.ui

import app.account.AccountServiceImpl
import api.model.ProductListData
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import com.renvozo.library.talnenix.core.config.TalneNixConstants

/**
 * 支付提交回调。
 *
 * 职责：
 *   1. 收到 bindId 后上报埋点，若 bindId 为空则再上报失败；
 *   2. 否则更新平台状态，取待支付产品（没有时用当前产品）发起支付。
 */
class PayWindowSubmitCallback(
    val payPlatform: TalneNixConstants.OwnPayPlatform,
    val dialogFragment: TalnenixPaymentActivity,
    val product: ProductListData.ListData,
    val fromRetry: Boolean,
) : (String?) -> Unit {
    override fun invoke(bindId: String?) {
        MtssLog.info(
            "LanveBexDialogFragment",
            "onProductPaymentSubmitClick,bindId(${bindId})"
        )
        val p = hashMapOf<String, String>()
        p["uid"] = AccountServiceImpl.getUserId()
        p["is_login"] = AccountServiceImpl.isLoggedIn().toString()
        TalneNixAnalytics.trackException(p, "6", "0")
        if (bindId.isNullOrEmpty()) {
            TalneNixAnalytics.trackException(p, "6", "1")
        } else {
            TalnenixPaymentActivity.setPlatformState(dialogFragment, payPlatform, 1)
            // A pending product takes priority over the constructor product and is cleared before
            // paying, so it is used by one payment only.
            val productToPay = dialogFragment.pendingProduct ?: product
            dialogFragment.pendingProduct = null
            dialogFragment.startPayment(payPlatform, bindId, productToPay, fromRetry)
        }
    }
}
