/*
 * Drives a loading dialog and user feedback around a rights transfer request. onStart shows the
 * dialog unless one already exists, and onFinish and onSuccess close it. onSuccess also reports
 * the tag to the SuccessCallback, resumes the VIP window callback when one is set and shows a
 * success toast. onError only picks a failure toast and leaves closing the dialog to onFinish.
 */
package com.renvozo.library.mtsubxml.api

import api.model.CommonData
import api.model.ErrorData
import api.model.hasErrorCode
import api.model.isCommonFailure
import api.model.isRebuyFailure
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog
import app.coroutines.DialogUtils
import app.logging.MtssLog
import lanvebex.EdgeToEdgeActivity

internal class LanveBexLoadingCallback(
    private val activity: EdgeToEdgeActivity,
    private val config: TalneNixWindowConfigForServe,
    private val callback: LanveBexApiHelper.SuccessCallback,
    private val tag: String
) : ApiCallback<CommonData> {
    override fun onFinish() {
        hide()
    }

    override fun onSuccess(data: CommonData) {
        callback.onSuccess(tag)
        config.vipWindowCallback?.onResume()
        hide()
        DialogUtils.showToastWithResId(
            config.themePathInt,
            R.string.talnenix_vip__dialog_vip_sub_gid_right_transfer_success,
            activity
        )
    }

    override fun onStart() {
        LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist(
            activity,
            config.themePathInt
        )
    }

    override fun onError(data: ErrorData) {
        // Checks run in order, so an error matching several tests gets the first: a common failure
        // wins over error code 20017, which wins over a rebuy failure, and anything else gets the
        // network error toast.
        when {
            data.isCommonFailure() -> {
                DialogUtils.showToastWithResIdInHost(config.themePathInt, R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed,activity)
            }
            data.hasErrorCode("20017") -> {
                DialogUtils.showToastWithResIdInHost(config.themePathInt, R.string.talnenix_vip__dialog_vip_sub_google_play_unlogin,activity)
            }
            data.isRebuyFailure() -> {
                DialogUtils.showToastWithResIdInHost(config.themePathInt, R.string.talnenix_vip__dialog_vip_sub_google_play_rebuy_fail,activity)
            }
            else -> {
                DialogUtils.showToastWithResIdInHost(config.themePathInt, R.string.talnenix_vip__vip_sub_network_error,activity)
            }
        }
    }

    /**
     * Looks up the dialog by its fragment tag first and falls back to the static currentInstance
     * when the tag finds nothing or finds a fragment of another type; dismissAllowingStateLoss
     * avoids the exception a plain dismiss raises after the activity has saved its state.
     */
    private fun hide() {
        // 尝试找到实例并关闭
        val fragment = activity.supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog")
        if (fragment is LanveBexLoadingDialog) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
            fragment.dismissAllowingStateLoss()
        } else {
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
