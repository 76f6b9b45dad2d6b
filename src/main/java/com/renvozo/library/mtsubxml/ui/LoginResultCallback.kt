/*
 * Handles the result of the post-payment progress check for the nonmember activity. Success sends
 * the result to the loading callback and the VIP window callback, then closes the page with an
 * exit animation if close animation is enabled. Failure dismisses loading and reports a failed
 * result. On a user cancel, it may also open a retain popup.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.isPayCancelled

import api.model.ErrorData
import api.model.PayResultData
import api.model.ProductListData
import api.model.ProgressCheckData
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

class LoginResultCallback(private val product: ProductListData.ListData, private val config: TalneNixWindowConfigForServe
                          , private val activity: LanveBexNonmemberActivity) : TalneNix.ResultCallback<ProgressCheckData> {
    override fun onSuccess(result: ProgressCheckData) {
        // 回传成功结果，按配置关闭页面
        LanveBexNonmemberActivity.loadingCallback?.onResult(result, product)
        config.vipWindowCallback?.let {
            val resultData = PayResultData(isSucceed = true, isClick = true)
            resultData.progressCheckData = result
            it.onPayResult(resultData, product)
        }
        if (LanveBexNonmemberActivity.enableCloseAnimation) {
            activity.finish()
            activity.overridePendingTransition(0, R.anim.talnenix_activity_close)
        }
    }

    override fun onFailure(error: ErrorData) {
        // 支付失败先关闭 UI 并回传外部，再尝试命中挽留弹窗
        LanveBexNonmemberActivity.loadingCallback?.onDismiss()
        val resultData = PayResultData(isSucceed = false, isClick = false)
        resultData.errorData = error
        config.vipWindowCallback?.onPayResult(resultData, product)
        if (error.isPayCancelled()) {
            // The first matching popup wins: its type is not 2, it lists retain products, and its
            // timing is "0", or "2" with this product's id.
            val retainItem = LanveBexNonmemberActivity.currentProductGroup.retainPopups.firstOrNull { item ->
                item.popupBizType != 2
                        && item.retainProductList.isNotEmpty()
                        && ((item.triggerTiming == "2" && item.productId == product.productId)
                        || item.triggerTiming == "0")
            }
            // Skipped when the payment started from a submit click; the shown flag is set before
            // the popup is handled.
            if (retainItem != null && !activity.fromSubmitClick) {
                activity.isPayRetainDialogShown = true
                activity.handleRetainPopups(retainItem, product)
            }
        }
    }

    override fun isActive(): Boolean = false
}
