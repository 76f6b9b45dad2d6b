/*
 * Wraps a VIP-info request in a loading dialog. onStart shows the dialog on the presenter's
 * activity, and onFinish dismisses it and then asks the listener to show the pay dialog. If the
 * activity is null at start, no dialog is shown, but onFinish still calls showPayDialog.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.ApiCallback
import app.logging.MtssLog
import api.model.VipInfoByEntranceData

internal class LoadingDialogCallback(
    private val presenter: LanveBexDialogPresenter,
    private val listener: PaySucceedDialogPresenter,
) : ApiCallback<VipInfoByEntranceData> {
    override fun onStart() {
        presenter.activity?.let {
            LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist2(it, presenter.config.themePathInt)
        }
    }

    override fun onFinish() {
        // The fragment found by tag is dismissed first. LanveBexLoadingDialog.currentInstance is
        // the fallback when that lookup gives nothing, which also happens when the activity is
        // null.
        val fragment = presenter.activity?.supportFragmentManager?.findFragmentByTag("LanveBexLoadingDialog")
        if (fragment is LanveBexLoadingDialog) {
            MtssLog.info(
                "LanveBexLoadingDialog",
                ">>> hide(fa): \u4ece FragmentManager \u4e2d\u627e\u5230\u5b9e\u4f8b\u5e76\u5173\u95ed"
            )
            fragment.dismissAllowingStateLoss()
        } else {
            val currentInstance = LanveBexLoadingDialog.currentInstance
            if (currentInstance != null) {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): \u5173\u95ed currentInstance")
                currentInstance.dismissAllowingStateLoss()
            } else {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): \u65e0\u53ef\u5173\u95ed\u5b9e\u4f8b")
            }
        }
        listener.showPayDialog()
    }

}
