/*
 * Loading dialog callback for the VIP info request: on start it closes the loading dialog, first
 * looking it up by tag in the host activity's fragment manager and falling back to the static
 * currentInstance, then calls handlePayResult; on finish it shows the pay dialog.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.ApiCallback
import api.model.VipInfoByEntranceData
import app.logging.MtssLog

/**
 * 隐藏 vip sub loading dialog
 */
internal class LoadingDialogCallback2(
    private val host: LanveBexPayWindowPresenter,
    private val callback: SubPayDialogHelper,
) : ApiCallback<VipInfoByEntranceData> {
    override fun onStart() {
        val f = host.fragmentActivity?.supportFragmentManager?.findFragmentByTag("LanveBexLoadingDialog")
        if (f is LanveBexLoadingDialog) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
            // dismissAllowingStateLoss avoids an IllegalStateException if the activity has already
            // saved its state.
            f.dismissAllowingStateLoss()
        } else {
            val instance = LanveBexLoadingDialog.currentInstance
            if (instance != null) {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
                instance.dismissAllowingStateLoss()
            } else {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
            }
        }
        callback.handlePayResult()
    }

    override fun onFinish() {
        host.showPayDialog()
    }
}
