/*
 * Handles the outcome of a purchase made through the pay window presenter, reading the view,
 * config and listener from the presenter each time a result arrives. On success it notifies the
 * listener and apiClient, reports analytics, refreshes VIP info and hands the result to
 * SubPayDialogHelper. On failure it notifies the same parties and then walks an ordered chain of
 * error checks. In that chain the first match shows a toast, an error dialog, a retain popup or
 * the payment-failed dialog, and then returns.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.hasErrorCode
import api.model.isAlreadyOwned
import api.model.isCommonFailure
import api.model.isNetworkError
import api.model.isPayCancelled
import api.model.isPromotionUsed
import api.model.isRebuyFailure
import api.model.isSilentFailure
import api.model.isWechatUnavailable

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import contract.ContractManager
import app.logging.MtssLog
import api.model.ErrorData
import api.model.PayResultData
import api.model.ProductListData
import api.model.ProductListsData
import api.model.ProgressCheckData
import api.model.VipInfoByEntranceData
import app.billing.util.PaymentDialogs
import app.billing.util.SubscribeAnalytics
import app.billing.util.setGone
import vip.VipUtils

/**
 * 支付结果回调 — 成功时同步会员信息，失败时展示挽留弹窗或错误提示
 */
internal class PaymentResultCallback(
    private val dialog: LanveBexPayWindowPresenter,
    private val selectedProduct: ProductListData.ListData,
    private val activity: FragmentActivity,
) : ApiCallback<ProgressCheckData> {

    override fun onSuccess(request: ProgressCheckData) {
        val listener = dialog.listener
        val view = dialog.view
        val config = dialog.config
        // On both success and error, the listener is told that loading has ended before analytics
        // run and before it gets the result.
        listener?.onPageLoaded()
        listener?.onFinish()
        SubscribeAnalytics.reportPaySuccess(
            config.pointArgs.customParams,
            config.pointArgs,
            selectedProduct,
            view.sceneType.toString(),
            dialog.firstGroup.data,
        )
        if (listener != null) {
            // Only the listener receives a PayResultData; apiClient gets the raw request instead.
            val result = PayResultData(true, false)
            result.setProgressCheckData(request)
            listener.onPayResult(result, selectedProduct)
        }
        dialog.apiClient?.onResult(request, selectedProduct)
        val cb = SubPayDialogHelper(dialog, selectedProduct, request)
        MtssLog.info("LanveBexDialogPresenter", "onLanveBexProductPaymentSuccess")
        // When the current VIP info is not in a valid period, the refresh runs with an empty
        // callback and the result is handled at once. Otherwise the result is left to
        // VipInfoRefreshCallback, which is given cb.
        if (!VipUtils.isValidPeriod(ContractManager.getVipInfo())) {
            MtssLog.info("LanveBexDialogPresenter", "onLanveBexProductPaymentSuccess==>onlySyncVipInfo")
            LanveBexApiHelper.requestVipInfo(
                dialog.appId,
                dialog.vipGroupId, object : ApiCallback<VipInfoByEntranceData> {},
                view.bizCode, config.pointArgs.traceId,
                dialog.ownPayPlatform
            )
            cb.handlePayResult()
        } else {
            MtssLog.info("LanveBexDialogPresenter", "onLanveBexProductPaymentSuccess==>getVipInfo")
            LanveBexApiHelper.requestVipInfo(
                dialog.appId,
                dialog.vipGroupId,
                VipInfoRefreshCallback(dialog, cb),
                view.bizCode,
                config.pointArgs.traceId,
                dialog.ownPayPlatform,
            )
        }
    }

    override fun onError(error: ErrorData) {
        val cb = dialog.apiClient
        val config = dialog.config
        val view = dialog.view
        val listener = dialog.listener
        listener?.onPageLoaded()
        listener?.onFinish()
        SubscribeAnalytics.reportPayFailed(
            config.pointArgs.customParams,
            config.pointArgs,
            selectedProduct, error,
            view.sceneType.toString(),
            dialog.firstGroup.data
        )
        val result = PayResultData(false, false)
        result.setErrorData(error)
        listener?.onPayResult(result, selectedProduct)
        // Only a cancellation calls onFail on apiClient; every other error calls onDismiss.
        if (error.isPayCancelled()) {
            cb?.onFail()
        } else {
            cb?.onDismiss()
        }

        // The checks below run in order and the first match returns. A isSilentFailure match therefore
        // suppresses every toast and dialog.
        if (error.isSilentFailure()) {
            return
        }

        // The toast-only cases here use string resources, while the coded cases further down show
        // error.message from the server.
        if (error.isPromotionUsed()) {
            dialog.showToastRes(R.string.talnenix_vip__dialog_vip_sub_promotion_already)
            return
        }

        if (error.hasErrorCode("30009")) {
            dialog.showToastRes(R.string.talnenix_vip__dialog_vip_sub_suspended_error)
            return
        }

        if (error.isAlreadyOwned()) {
            dialog.showToastRes(R.string.talnenix_vip__dialog_vip_sub_already_owned)
            return
        }

        if (error.isPayCancelled()) {
            var newRetainPopup: ProductListsData.RetainPopup? = null
            // A pending product refresh is requested before retainPopups is read.
            if (dialog.pendingRefresh) {
                dialog.refreshProducts(null)
            }
            val retains = dialog.productListsData.retainPopups
            // Uses the same selection as the mixed member page: the first popup in list order,
            // skipping popupBizType 2 and empty product lists, that has triggerTiming "2" with the
            // same productId or triggerTiming "0".
            for (retainPopup in retains) {
                if (retainPopup.popupBizType == 2) {
                    continue
                }
                if (retainPopup.retainProductList.isEmpty()) {
                    continue
                }
                if (retainPopup.triggerTiming == "2" && retainPopup.productId == selectedProduct.productId || retainPopup.triggerTiming == "0") {
                    newRetainPopup = retainPopup
                    break
                }
            }
            // A local retain popup takes precedence, and retainPending is set before it shows.
            // Otherwise the popup config is fetched. Both branches return, so isPayCancelled errors never
            // reach the checks below.
            if (newRetainPopup != null && !view.popupBlocked) {
                view.retainPending = true
                view.showRetainPopupDialog(newRetainPopup!!, selectedProduct)
                return
            } else {
                // Both branches fetch the popup config. retainDialogVisible chooses
                // ProductListDialogCallback, which shows a ProductRetainDialog, over
                // ResultDialogCallback, which shows a VipRetainDialog. The branches also differ in
                // taking appId from the config or from the presenter.
                if (config.retainDialogVisible) {
                    LanveBexApiHelper.requestRetainPopupConfig(
                        config.appId,
                        view.bizCode,
                        selectedProduct.popupKeys, selectedProduct.productId,
                        config.pointArgs.traceId,
                        ProductListDialogCallback(activity, dialog)
                    )
                } else {
                    LanveBexApiHelper.requestRetainPopupConfig(
                        dialog.appId,
                        view.bizCode,
                        selectedProduct.popupKeys, selectedProduct.productId,
                        config.pointArgs.traceId,
                        ResultDialogCallback(activity, dialog)
                    )
                }
                return
            }
        }

        if (error.isWechatUnavailable()) {
            view.showErrorDialog(2)
            return
        }

        // Here the code is passed as the Int 50, while the other hasErrorCode calls pass strings.
        if (error.hasErrorCode(50)) {
            view.showErrorDialog(1)
            return
        }

        // Code 20017 and isCommonFailure share one toast.
        if (error.hasErrorCode("20017") || error.isCommonFailure()) {
            dialog.showToastRes(R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed)
            return
        }
        if (error.isNetworkError()) {
            dialog.showToastRes(R.string.talnenix_vip__vip_sub_network_error)
            return
        }
        if (error.isRebuyFailure()) {
            dialog.showToastRes(R.string.talnenix_vip__dialog_vip_sub_google_play_rebuy_fail)
            return
        }

        // Codes 30907 and B2307 only toast the server's error message and have no other effect.
        if (error.hasErrorCode("30907")) {
            dialog.showToast(error.message)
            return
        }

        // Besides showing the server message, this case hides the view's tip view if one exists.
        if (error.hasErrorCode("B0203")) {
            dialog.showToast(error.message)
            dialog.view.tipView?.let {
                it.setGone()
            }
            return
        }

        if (error.hasErrorCode("B2307")) {
            dialog.showToast(error.message)
            return
        }

        // Reached only when no earlier check matched. An error without isPayFinish gets the
        // network toast, and a finished payment shows the payment-failed dialog.
        if (!error.isPayFinish) {
            dialog.showToastRes(R.string.talnenix_vip__vip_sub_network_error)
            return
        } else {

            // This local selectedProduct shadows the constructor property and is read again from
            // the adapter, so the dialog uses whichever product is selected now.
            val selectedProduct = dialog.productAdapter?.findSelectedProduct()
            val finishCode = error.errorCode

            // With no selected product, only an error is logged and no dialog shows; a null host
            // activity also shows nothing.
            if (selectedProduct == null) {
                MtssLog.error("LanveBexDialogFragment", null, "srodopf error: selectedP is $selectedProduct")
            } else {
                view.findFragmentActivity()?.let { activity ->
                    PaymentDialogs.showPaymentFailedDialog(
                        activity,
                        view.config.themePathInt,
                        selectedProduct,
                        view.payCallback,
                        ContractDialogCallback(view),
                        finishCode
                    )
                }
            }
            return
        }
    }

    override fun onStart() {}
}
