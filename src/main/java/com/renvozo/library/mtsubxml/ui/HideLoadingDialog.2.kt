package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import app.logging.MtssLog

/**
 * 关闭加载遮罩
 */
internal fun hideLoadingDialog(activity: FragmentActivity?) {
    val fg = activity?.supportFragmentManager?.findFragmentByTag("LanveBexLoadingDialog")
    when {
        // The dialog found by tag wins; currentInstance is only the fallback when there is no
        // activity or the tag finds no LanveBexLoadingDialog.
        activity != null && fg is LanveBexLoadingDialog -> {
            MtssLog.i("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
            // Allowing state loss lets the dismiss run after the activity has saved its state
            // without throwing.
            fg.dismissAllowingStateLoss()
        }

        else -> {
            val currentInstance = LanveBexLoadingDialog.currentInstance
            if (currentInstance != null) {
                MtssLog.i(
                    "LanveBexLoadingDialog",
                    ">>> hide(): 关闭 currentInstance"
                )
                currentInstance.dismissAllowingStateLoss()
            } else {
                MtssLog.i("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
            }
        }
    }
}
