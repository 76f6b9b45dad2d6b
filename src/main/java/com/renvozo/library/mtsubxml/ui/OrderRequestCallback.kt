/*
 * Handles the result of an order request for one product, working through the fragment's config,
 * its isPaying flag and the loading dialog. onFinish sets isPaying, while onStart clears it,
 * closes the loading dialog and unregisters the fragment's pay callback. On success, the
 * transaction id is stored as order_id in params, then the result is reported, vipWindowCallback
 * is notified, a success dialog is shown and quota is consumed. Errors are reported and notified
 * the same way, then a when chain maps each one to a toast, a message, a failed dialog or a retain
 * popup request.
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

import api.model.ErrorData
import api.model.PayResultData
import api.model.ProductListData
import api.model.ProgressCheckData
import app.billing.util.GlobalPayDialogHelper
import app.billing.util.PaymentDialogs
import app.billing.util.SubscribeAnalytics
import app.logging.MtssLog
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import java.util.concurrent.ConcurrentHashMap

/**
 * 订单请求回调。
 *
 * 负责：
 *   1. 处理订阅下单成功/失败结果；
 *   2. 上报支付成功/失败埋点；
 *   3. 展示支付成功/失败弹窗；
 *   4. 按错误类型提示，或拉取挽留弹窗配置。
 */
class OrderRequestCallback(
    val fragment: LanveBexDialogFragment,
    val params: ConcurrentHashMap<String, String>,
    val finalProduct: ProductListData.ListData,
) : ApiCallback<ProgressCheckData> {
    override fun onSuccess(data: ProgressCheckData) {
        // order_id is written into the shared params map before reporting, so the success report
        // carries the transaction id.
        params["order_id"] = data.transaction_id.toString()
        SubscribeAnalytics.reportPaySuccess(
            params,
            fragment.config.pointArgs,
            finalProduct,
            "",
            list = null
        )
        fragment.config.vipWindowCallback?.onPayResult(
            PayResultData(true, false).apply { progressCheckData = data },
            finalProduct
        )
        val activity = fragment.findFragmentActivity()
        // Without an activity no success dialog is shown, but the quota below is still consumed.
        if (activity != null) {
            PaymentDialogs.showPaymentSuccessForProduct(
                activity,
                fragment.config.themePathInt,
                finalProduct,
                fragment.config.payDialogOkCountDown,
                fragment.config.alertBackgroundImage,
                AnimatedDismissListener(fragment, data, finalProduct),
            )
        }
        fragment.consumeFunctionQuota(true)
    }

    override fun onError(errorData: ErrorData) {
        SubscribeAnalytics.reportPayFailed(
            params,
            fragment.config.pointArgs,
            finalProduct,
            errorData,
            "",
            list = null
        )
        fragment.config.vipWindowCallback?.onPayResult(
            PayResultData(false, false).apply { this.errorData = errorData },
            finalProduct
        )

        // The script handler gets onFail for errors matching isPayCancelled and onDismiss for every other
        // error.
        if (errorData.isPayCancelled()) fragment.scriptHandler?.onFail()
        else fragment.scriptHandler?.onDismiss()

        // Branches are tested from top to bottom and only the first match runs. For example, an
        // error that is both silent and cancelled shows nothing and requests no retain popup,
        // although the script handler above still received onFail.
        when {
            // Errors matching isSilentFailure show nothing to the user.
            errorData.isSilentFailure() -> {
            }

            errorData.isPromotionUsed() -> {
                fragment.showErrorToast(R.string.talnenix_vip__dialog_vip_sub_promotion_already)
            }

            errorData.hasErrorCode("30009") -> {
                fragment.showErrorToast(R.string.talnenix_vip__dialog_vip_sub_suspended_error)
            }

            errorData.isAlreadyOwned() -> {
                fragment.showErrorToast(R.string.talnenix_vip__dialog_vip_sub_already_owned)
            }

            errorData.isPayCancelled() -> {
                // Both branches request the same retain config; only the callback differs:
                // RetainPopupConfigCallback when retainDialogVisible is set, PayDialogCallback
                // otherwise.
                if (fragment.config.retainDialogVisible) {
                    LanveBexApiHelper.requestRetainPopupConfig(
                        fragment.config.appId,
                        fragment.config.entranceBizCode,
                        finalProduct.popupKeys,
                        finalProduct.productId,
                        fragment.config.pointArgs.traceId,
                        RetainPopupConfigCallback(fragment, finalProduct)
                    )
                } else LanveBexApiHelper.requestRetainPopupConfig(
                    fragment.config.appId,
                    fragment.config.entranceBizCode,
                    finalProduct.popupKeys,
                    finalProduct.productId,
                    fragment.config.pointArgs.traceId,
                    PayDialogCallback(fragment, finalProduct)
                )
            }

            // isWechatUnavailable and error code 50 both open the pay-failed dialog, but with
            // modes 2 and 1 respectively.
            errorData.isWechatUnavailable() -> {
                fragment.showPayFailedDialog(2)
            }

            errorData.hasErrorCode(50) -> {
                fragment.showPayFailedDialog(1)
            }

            errorData.hasErrorCode("20017") || errorData.isCommonFailure() -> {
                fragment.showErrorToast(R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed)
            }

            errorData.isNetworkError() -> {
                fragment.showErrorToast(R.string.talnenix_vip__vip_sub_network_error)
            }

            errorData.isRebuyFailure() -> {
                fragment.showErrorToast(R.string.talnenix_vip__dialog_vip_sub_google_play_rebuy_fail)
            }

            // These four codes show the message carried in errorData instead of a fixed string
            // resource.
            errorData.hasErrorCode("30907") -> {
                fragment.showErrorMessage(errorData.message)
            }

            errorData.hasErrorCode("B0203") -> {
                fragment.showErrorMessage(errorData.message)
            }

            errorData.hasErrorCode("B0205") -> {
                fragment.showErrorMessage(errorData.message)
            }

            errorData.hasErrorCode("B2307") -> {
                fragment.showErrorMessage(errorData.message)
            }

            // Any remaining error with isPayFinish false gets the network-error toast, so only
            // finished payments reach the generic failed dialog below.
            !errorData.isPayFinish -> {
                fragment.showErrorToast(R.string.talnenix_vip__vip_sub_network_error)
            }

            else -> {
                // The generic failed dialog receives the raw errorCode and a ConfirmActionListener
                // for this product; it is skipped when there is no activity.
                val errorCode = errorData.errorCode
                val activity = fragment.findFragmentActivity()
                if (activity != null) {
                    PaymentDialogs.showPaymentFailedDialog(
                        activity,
                        fragment.config.themePathInt,
                        finalProduct,
                        fragment.config.vipWindowCallback,
                        ConfirmActionListener(
                            fragment,
                            finalProduct
                        ),
                        errorCode
                    )
                }
            }
        }
    }

    override fun onStart() {
        // onStart clears isPaying, which onFinish sets back to true.
        fragment.isPaying.set(false)
        fragment.config.vipWindowCallback?.onPageLoaded()
        fragment.config.vipWindowCallback?.onFinish()
        // 关闭加载弹窗：优先从 FragmentManager 中查找，否则关闭当前实例
        val loadingDialog = fragment.attachedActivity?.supportFragmentManager
            ?.findFragmentByTag("LanveBexLoadingDialog")
        // The type check also fails when attachedActivity is null, which sends control to the
        // currentInstance fallback.
        if (loadingDialog is LanveBexLoadingDialog) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
            loadingDialog.dismissAllowingStateLoss()
        } else {
            val currentInstance = LanveBexLoadingDialog.currentInstance
            if (currentInstance != null) {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
                currentInstance.dismissAllowingStateLoss()
            } else {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
            }
        }
        // Each onStart detaches fragment.payCallback from GlobalPayDialogHelper after the loading
        // dialog is handled.
        GlobalPayDialogHelper.unregisterCallback(fragment.payCallback)
    }

    override fun onFinish() {
        fragment.isPaying.set(true)
    }
}
