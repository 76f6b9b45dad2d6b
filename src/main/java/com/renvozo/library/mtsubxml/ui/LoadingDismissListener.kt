/*
 * When an animation ends, closes the shared loading dialog instance if there is one and logs
 * either outcome, then dismisses the dialog passed in at construction.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.fragment.app.DialogFragment
import app.logging.MtssLog

/**
 * 动画结束时关闭当前加载弹窗实例，并关闭传入的弹窗。
 */
class LoadingDismissListener(
    val dialog: DialogFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (LanveBexLoadingDialog.currentInstance != null) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
            LanveBexLoadingDialog.currentInstance?.dismissAllowingStateLoss()
        } else {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
        }
        // This dismissal runs whether or not a loading instance was found.
        dialog.dismissAllowingStateLoss()
    }
}
