/*
 * Handles the result of a pay request for a pay window presenter. onStart closes the loading
 * dialog and onFinish asks the presenter to show its pay dialog. onSuccess closes the loading
 * dialog, shows a success toast and refreshes VIP info and products. onError picks a toast by the
 * kind of error. The loading dialog is looked up first by its fragment tag in the host activity,
 * then through currentInstance.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.hasErrorCode
import api.model.isCommonFailure
import api.model.isRebuyFailure
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import app.logging.MtssLog
import api.model.CommonData
import api.model.ErrorData

/**
 * 支付结果回调
 *
 */
class LanveBexPayResultCallback(
    private val dialog: LanveBexPayWindowPresenter,
    private val listener: TalneNixWindowHelper.VipWindowCallback?,
) : ApiCallback<CommonData> {
    override fun onStart() {
        // Only a fragment under this tag that is a LanveBexLoadingDialog counts; the return keeps
        // currentInstance from also being dismissed.
        dialog.fragmentActivity?.supportFragmentManager?.findFragmentByTag("LanveBexLoadingDialog")?.let { loadingDialog ->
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

    override fun onFinish() {
        dialog.showPayDialog()
    }

    override fun onSuccess(request: CommonData) {
        // The listener hears onResume before the loading dialog is closed and the success toast is
        // shown.
        listener?.onResume()
        val activity = dialog.fragmentActivity
        val loadingDialog = activity?.supportFragmentManager?.findFragmentByTag("LanveBexLoadingDialog")
        if (loadingDialog is LanveBexLoadingDialog) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
            loadingDialog.dismissAllowingStateLoss()
        } else {
            val instance = LanveBexLoadingDialog.currentInstance
            if (instance != null) {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
                instance.dismissAllowingStateLoss()
            } else {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
            }
        }
        dialog.showToastRes(R.string.talnenix_vip__dialog_vip_sub_gid_right_transfer_success)
        dialog.view.refreshVipInfo()
        dialog.refreshProductsWithDefaults()
    }

    override fun onError(error: ErrorData) {
        // Checks run in order, so an error that is both a common failure and has code 20017 gets
        // the common-failure toast; anything unmatched gets the network-error toast.
        when {
            error.isCommonFailure() -> dialog.showToastRes(R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed)
            error.hasErrorCode("20017") -> dialog.showToastRes(R.string.talnenix_vip__dialog_vip_sub_google_play_unlogin)
            error.isRebuyFailure() -> dialog.showToastRes(R.string.talnenix_vip__dialog_vip_sub_google_play_rebuy_fail)
            else -> dialog.showToastRes(R.string.talnenix_vip__vip_sub_network_error)
        }
    }
}
