/*
 * Finishes a payment for the presenter's host fragment once a selected product is known. If the
 * config does not hide the success dialog, it shows the host dialog and dismisses the loading
 * dialog. If the dialog is hidden and a window callback exists, it builds a ProductTabContext. It
 * then shows either a styled CommonAlertDialog for productType 4 or the generic success dialog
 * from PaymentDialogs.
 */
package com.renvozo.library.mtsubxml.ui

import billing.DialogOkListener
import app.billing.util.PaymentDialogs
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog
import java.lang.ref.WeakReference
import app.logging.MtssLog
import api.model.PayResultData
import api.model.ProductListData
import api.model.ProgressCheckData
import subscription.config.TalneNixConfig

class SubPayDialogHelper(
    val fragment: LanveBexPayWindowPresenter,
    val selectedProduct: ProductListData.ListData?,
    val orderInfo: ProgressCheckData?
) {

    fun handlePayResult() {
        val a = fragment.host
        val b = selectedProduct
        val c1 = orderInfo

        // Without a product, nothing else runs: no dialog, no loading dismissal and no callback.
        if (b == null) {
            MtssLog.error(
                "LanveBexDialogFragment",
                null,
                "spsd error: selectedP is $b"
            )
            return
        }
        if (!a.config.paySucceedDialogInvisible) {
            a.showDialog()
            // requireActivity throws IllegalStateException if the host is not attached to an
            // activity.
            val activity = a.requireActivity()
            val tag = "LanveBexLoadingDialog"
            // 优先用 FragmentManager 管理
            val fragment = activity.supportFragmentManager.findFragmentByTag(tag)
            if (fragment != null && fragment is LanveBexLoadingDialog) {
                MtssLog.info(tag, ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
                fragment.dismissAllowingStateLoss()
                // Returning here skips the currentInstance fallback, so at most one loading dialog
                // is dismissed per call.
                return
            }
            // 回退到 currentInstance
            val instance = LanveBexLoadingDialog.currentInstance
            if (instance != null) {
                MtssLog.info(tag, ">>> hide(): 关闭 currentInstance")
                instance.dismissAllowingStateLoss()
            } else {
                MtssLog.info(tag, ">>> hide(): 无可关闭实例")
            }
        } else {
            val callback = a.config.vipWindowCallback
            // With the dialog hidden and no window callback, the call ends without touching any
            // UI.
            if (callback != null) {
                PayResultData(
                    isSus = true,
                    isProductHasSub = false
                ).apply {
                    this.progressCheckData = c1
                }

                // ProductTabContext supplies the product group, fragment and tab state used by
                // both dialog paths below.
                val b1 = ProductTabContext(a, b, c1)
                val b3 = b1.productGroup
                val a2 = b1.fragment
                val style = a2.config.subPayDialogStyleType
                // Styles 1 or 2, while TalneNixConfig is not disabled and productType is 4, get the
                // special CommonAlertDialog. The return below skips the generic success dialog
                // even when no activity was found.
                if ((style == 1 || style == 2) && !TalneNixConfig.disabled) {
                    // Example: style 2, not disabled and productType 3 skips this block and
                    // reaches the generic dialog, while productType 4 never does.
                    if (b3.productType == 4) {
                        val activity = a2.findFragmentActivity()
                        if (activity != null) {
                            val c2 = a2.config
                            val c3 = b1.tabState
                            val skinId = c2.themePathInt
                            val okCount = c2.payDialogOkCountDown
                            val e = a2.vipWindowCallback
                            val f = c2.alertBackgroundImage
                            val z = LoadingHideCallbackSimple(a2, activity)

                            // If TalneNixConfig.context is null, toString on the null result gives
                            // "null", and that text is used as the title format.
                            val titleFormat =
                                TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_payment_zs)
                                    .toString()
                            val contentPrefix =
                                TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_sub_payment_yxq)
                                    .toString()
                            val builder = CommonAlertDialog.DialogBuilder(WeakReference(activity))
                            builder.cancelable = false
                            // The commodityConfig count fills the title format's placeholder, and
                            // the content is the prefix followed directly by matingDesc.
                            builder.title = String.format(titleFormat, b3.commodityConfig.count)
                            builder.content = "$contentPrefix${b3.matingDesc}"
                            builder.textSize = 14
                            // The countdown and background come from the same config fields that
                            // the generic dialog uses.
                            builder.countDownSeconds = okCount
                            builder.backgroundImage = f
                            builder.setPositiveButton(
                                R.string.talnenix_vip__dialog_vip_sub_ok,
                                DialogOkListener(e, b3, z, c3)
                            )
                            builder.setTheme(skinId).show()
                        }
                        return
                    }
                }
                val activity = a2.findFragmentActivity()
                if (activity != null) {
                    // The generic dialog gets LoadingHideCallback, while the styled one gets
                    // LoadingHideCallbackSimple.
                    PaymentDialogs.showPaymentSuccessWithProduct(
                        activity,
                        themeId = a2.config.themePathInt,
                        callback = a2.vipWindowCallback,
                        product = b1.productGroup,
                        okCount = a2.config.payDialogOkCountDown,
                        backgroundImage = a2.config.alertBackgroundImage,
                        callback2 = LoadingHideCallback(a2, activity),
                        tabState = b1.tabState
                    )
                }
            }
        }
    }
}
