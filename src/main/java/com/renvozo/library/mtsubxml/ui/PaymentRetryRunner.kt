/*
 * Retries a payment on demand: run stores the product id as lastProductId, then calls retryPayment
 * with the platform, mode and forceRefresh captured at construction.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ProductListData
import app.checkout.ShowPopup
import com.renvozo.library.talnenix.core.config.TalneNixConstants

/**
 * 记录当前产品 id，并以构造时给定的支付平台与参数重新发起支付。
 */
class PaymentRetryRunner(
    val dialogFragment: TalnenixPaymentActivity,
    val bindingHelper: ShowPopup,
    val product: ProductListData.ListData,
    val payPlatform: TalneNixConstants.OwnPayPlatform,
    val mode: Int,
    val forceRefresh: Boolean,
) {
    fun run() {
        dialogFragment.lastProductId = product.productId
        dialogFragment.retryPayment(payPlatform, mode, forceRefresh)
    }
}
