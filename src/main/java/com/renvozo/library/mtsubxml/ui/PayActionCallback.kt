/*
 * Holds the purchase details until a window closes, then starts payment on the activity's pay
 * presenter with the captured platform, biz code, product and auto-renew flag; a null payPresenter
 * means nothing starts.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.talnenix.core.config.TalneNixConstants.OwnPayPlatform
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import api.model.ProductListData

class PayActionCallback(
    private val presenter: TalnenixPaymentActivity,
    private val bizCode: String,
    private val platform: OwnPayPlatform,
    private val autoRenew: Boolean,
    private val product: ProductListData.ListData
) : TalneNixWindowHelper.SimpleCallback {

    override fun onClose() {
        // 在回调中拉起支付
        presenter.payPresenter?.startPay(platform, bizCode, product, autoRenew)
    }
}
