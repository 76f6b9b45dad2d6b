/*
 * Second step of a virtual currency payment. Once the transfer id arrives, it builds a settlement
 * request for the single product in payParams and sends it, with ScriptPayCallback handling the
 * result. If the transfer request fails, the loading dialog is hidden and a purchase-failed toast
 * is posted.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.widget.ToastUtils
import api.model.ErrorData
import api.model.MYPayReqData
import api.model.ProductListData
import api.model.TransferIdData
import pricing.PriceFormatter

class SettlementRequestCallback(
    private val presenter: LanveBexDialogFragment,
    private val payParams: ProductListData.ListData
) :
    TalneNix.ResultCallback<TransferIdData> {
    override fun onFailure(error: ErrorData) {
        LanveBexLoadingDialog.LoadingDialogHelper.hide(presenter.activity)
        ToastUtils.postToast("购买失败")
    }

    override fun isActive(): Boolean = false

    override fun onSuccess(requestBody: TransferIdData) {
        // The list holds exactly one entry: the product's PriceFormatter key and its chosen
        // quantity.
        val productInfos: ArrayList<MYPayReqData.ProductInfos> = ArrayList<MYPayReqData.ProductInfos>()
        productInfos.add(
            MYPayReqData.ProductInfos(PriceFormatter.productKey(payParams), payParams.quantity)
        )
        // A missing transfer_id is sent as an empty string rather than stopping the request; the
        // app id and trace id come from the fragment's config.
        TalneNix.getVCSettlementRequest(
            MYPayReqData(
                presenter.config.appId,
                arrayOf(payParams.productId),
                presenter.config.pointArgs.traceId,
                productInfos,
                requestBody.transfer_id.orEmpty()
            ),
            ScriptPayCallback(presenter)
        )
    }
}
