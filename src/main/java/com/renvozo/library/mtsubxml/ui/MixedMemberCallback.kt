/*
 * Handles the result of a purchase started from the mixed member page. On success it forwards the
 * ProgressCheckData to the static mixedApiConfig and to the window callback, then closes the
 * activity when the shared needRefresh flag is set. On failure it reports a failed PayResultData.
 * For a cancelled payment it also picks a retain popup from the static selectedProductGroup and
 * shows it, unless the activity has a purchase in progress.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.isPayCancelled

import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import api.model.ErrorData
import api.model.PayResultData
import api.model.ProductListData
import api.model.ProductListsData
import api.model.ProgressCheckData

/**
 * 混合会员页的支付结果回调
 */
internal class MixedMemberCallback(
    private val selectedProduct: ProductListData.ListData,
    private val windowConfig: TalneNixWindowConfigForServe,
    private val activity: LanveBexMixedMemberActivity,
) : TalneNix.ResultCallback<ProgressCheckData> {

    override fun isActive(): Boolean = false

    /**
     * onDismiss and the failed result are reported for every error. Only isPayCancelled errors go on to
     * look for a retain popup.
     */
    override fun onFailure(error: ErrorData) {
        LanveBexMixedMemberActivity.mixedApiConfig?.onDismiss()
        val result = PayResultData(false, false)
        result.setErrorData(error)
        windowConfig.vipWindowCallback?.onPayResult(result, selectedProduct)
        if (error.isPayCancelled()) {
            val retains = LanveBexMixedMemberActivity.selectedProductGroup.retainPopups
            var newRetainPopup: ProductListsData.RetainPopup? = null
            // The first popup in list order wins, and popups with popupBizType 2 or an empty
            // retainProductList are skipped. Example: with triggerTiming "2" for another product
            // followed by triggerTiming "0", the second popup is chosen.
            for (retainPopup in retains) {
                if (retainPopup.popupBizType == 2) {
                    continue
                }
                if (retainPopup.retainProductList.isEmpty()) {
                    continue
                }
                // 场景A: triggerTiming=2 且商品一致，场景B: triggerTiming=0
                if (retainPopup.triggerTiming == "2" && retainPopup.productId == selectedProduct.productId || retainPopup.triggerTiming == "0") {
                    newRetainPopup = retainPopup
                    break
                }
            }
            if (newRetainPopup != null && !activity.isPurchaseInProgress) {
                activity.payRetainShown = true
                activity.showRetainPopup(newRetainPopup!!, selectedProduct)
            }
            return
        }
    }

    override fun onSuccess(requestBody: ProgressCheckData) {
        LanveBexMixedMemberActivity.mixedApiConfig?.onResult(requestBody, selectedProduct)
        windowConfig.vipWindowCallback?.onPayResult(
            PayResultData(true, true).apply {
                setProgressCheckData(requestBody)
            },
            selectedProduct
        )
        if (LanveBexMixedMemberActivity.needRefresh) {
            activity.finish()
            // Uses no enter animation and the library's close animation for the exit.
            activity.overridePendingTransition(0, R.anim.talnenix_activity_close)
        }
    }
}
