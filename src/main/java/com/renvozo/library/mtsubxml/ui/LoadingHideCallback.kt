/*
 * On confirm, clears the controller's loading state and then dismisses the loading dialog,
 * preferring the one registered under its tag in the fragment manager and falling back to the
 * static current instance.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import app.billing.util.PaymentDialogs
import app.logging.MtssLog

class LoadingHideCallback(
    private val controller: TalnenixPaymentActivity,
    private val activity: FragmentActivity
) : PaymentDialogs.DialogCallback {

    override fun onConfirm() {
        controller.hideLoading()
        val existing = activity.supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog") as? LanveBexLoadingDialog
        if (existing != null) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
            existing.dismissAllowingStateLoss()
        } else {
            // Used only when the tag lookup finds nothing; if this is null too, the method just
            // writes a log line.
            val instance = LanveBexLoadingDialog.currentInstance
            if (instance != null) {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
                instance.dismissAllowingStateLoss()
            } else {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
            }
        }
    }
}
