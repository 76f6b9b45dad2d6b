package com.renvozo.library.mtsubxml.ui

import android.content.Context
import com.renvozo.library.talnenix.TalneNix
import app.logging.MtssLog

/**
 * Ties the TalneNix pay dialog show and dismiss events to the loading dialog.
 */
class PayDialogListener(private val host: LanveBexDialogPresenter) :
    TalneNix.PayDialogCallback {

    override fun onShow(context: Context) {
        MtssLog.info("LanveBexDialogPresenter", "showPayDialog")
        // Shows the loading dialog while the pay dialog is on screen.
        host.activity?.let { LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist2(it, host.config.themePathInt) }
    }

    override fun onDismiss(context: Context) {
        MtssLog.info("LanveBexDialogPresenter", "dismissPayDialog")
        // Uses the same lookup order as LanveBexPayResultCallback: the tagged fragment first, then
        // currentInstance. The return keeps both from being dismissed.
        host.activity?.supportFragmentManager?.findFragmentByTag("LanveBexLoadingDialog")?.let { loadingDialog ->
            if (loadingDialog is LanveBexLoadingDialog) {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
                loadingDialog.dismissAllowingStateLoss()
                return
            }
        }
        val instance = LanveBexLoadingDialog.currentInstance
        if (instance != null) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
            instance.dismissAllowingStateLoss()
        } else {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
        }
    }
}
