/*
 * Dismisses the loading dialog, first finding it by tag in the activity's FragmentManager and
 * otherwise using LanveBexLoadingDialog.currentInstance; dismissAllowingStateLoss lets the
 * dismissal run even after the activity has saved its state.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import app.logging.MtssLog

internal fun hideLoadingDialog(activity: FragmentActivity?) {
    val fragmentByTag = activity?.supportFragmentManager?.findFragmentByTag("LanveBexLoadingDialog")
    if (fragmentByTag is LanveBexLoadingDialog) {
        MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
        fragmentByTag.dismissAllowingStateLoss()
    } else {
        val companion = LanveBexLoadingDialog.currentInstance
        if (companion != null) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
            companion.dismissAllowingStateLoss()
        } else {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
        }
    }
}
