/*
 * Receives the result of a payment progress check for a RechargeFragment. A failure is forwarded
 * to the fragment's listener and result callback; a success closes the loading dialog, unregisters
 * the fragment's pay dialog callback and shows the payment success dialog, whose close is handled
 * by DialogCloseCallback with the returned data.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import app.billing.util.GlobalPayDialogHelper
import app.billing.util.PaymentDialogs
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.R
import app.logging.MtssLog
import api.model.ErrorData
import api.model.ProductListData.ListData
import api.model.ProgressCheckData

class PayResultCallback(
    private val activity: FragmentActivity,
    private val presenter: RechargeFragment,
    listData: ListData,
) : TalneNix.ResultCallback<ProgressCheckData> {

    override fun onFailure(error: ErrorData) {
        // Either receiver may be null and is then skipped; both are called when present.
        presenter.listener?.onError(error)
        presenter.resultCallback?.onFailure(error)
    }

    override fun onSuccess(requestBody: ProgressCheckData) {
        // 关闭 Loading：优先关闭 FragmentManager 中的实例，否则关闭 currentInstance
        val fragment = activity.supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog")
        if (fragment is LanveBexLoadingDialog) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
            fragment.dismissAllowingStateLoss()
        } else {
            val current = LanveBexLoadingDialog.currentInstance
            if (current != null) {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
                current.dismissAllowingStateLoss()
            } else {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
            }
        }

        // Runs whether or not a host activity is found for the success dialog.
        GlobalPayDialogHelper.unregisterCallback(presenter.payDialogCallback)

        // No success dialog appears when the fragment has no activity; theme, countdown and images
        // all come from the fragment's config.
        presenter.findFragmentActivity()?.let { context ->
            PaymentDialogs.showPaymentSuccessDialog(
                context,
                presenter.config.themePathInt,
                presenter.config.payDialogOkCountDown,
                presenter.config.alertBackgroundImage,
                presenter.config.mdBackgroundImage,
                presenter.getString(R.string.talnenix_vip__fragment_md_recharge_ok),
                DialogCloseCallback(presenter, requestBody)
            )
        }
    }

    /**
     * Always reports inactive.
     */
    override fun isActive(): Boolean = false
}
