/*
 * Confirm callback that calls hideLoading on the payment activity and then dismisses the loading
 * dialog. It prefers the instance tagged in the activity's fragment manager and otherwise falls
 * back to LanveBexLoadingDialog.currentInstance.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import app.billing.util.PaymentDialogs
import app.logging.MtssLog

class LoadingHideCallbackSimple(
    val presenter: TalnenixPaymentActivity,
    val activity: FragmentActivity
) : PaymentDialogs.DialogCallback {

    override fun onConfirm() {
        presenter.hideLoading()
        val fa = activity
        val existFd = fa.supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog")
        if (existFd is LanveBexLoadingDialog) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
            existFd.dismissAllowingStateLoss()
            return
        }
        // Reached only when no tagged fragment exists; the return inside also ends onConfirm and
        // skips the last log.
        LanveBexLoadingDialog.currentInstance?.also {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
            it.dismissAllowingStateLoss()
            return
        }
        MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
    }
}
