/*
 * Dispatches one of six actions on run(), choosing by the integer kind and casting the single
 * untyped payload to the type that branch expects. Kind 0 reports a platform click, 1 runs a block
 * monitor's stack sampler, and 2 closes the loading dialog, shows a toast and finishes the manager
 * activity. Kind 3 invokes a no-argument function, 4 shows a text toast, and any other value
 * uploads cached page info for a Context. Callers must pair each kind with the matching payload
 * type.
 */
package com.renvozo.library.account.api

import android.app.Activity
import android.content.Context
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.appcia.page.PageInfoCollector
import com.renvozo.library.appcia.trace.block.BlockMonitor
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog
import com.renvozo.library.mtsubxml.ui.LanveBexMangerActivity
import com.renvozo.library.mtsubxml.ui.LanveBexToastDialog
import com.renvozo.library.mtsubxml.widget.ToastUtils
import app.logging.MtssLog
import app.toast.ToastHelper

class SwitchRunnable(
    val payload: Any,
    val kind: Int
) : Runnable {

    override fun run() {
        // No cast is checked against kind beforehand, so a payload of the wrong type throws
        // ClassCastException out of run. Negative kinds and kinds above 4 all land in the Context
        // branch.
        when (kind) {
            0 -> {
                val platform = payload as AccountSdkPlatform
                AccountStatisApi.reportPlatformClick(platform)
            }

            1 -> {
                val monitor = payload as BlockMonitor
                monitor.stackSamplingRunnable.run()
            }

            2 -> {
                val activity = payload as LanveBexMangerActivity
                
                // 先查找对话框实例
                val fragment = activity.supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog")
                // The fragment found by tag takes precedence, and currentInstance is used only
                // when no LanveBexLoadingDialog carries that tag. dismissAllowingStateLoss avoids
                // an exception if the activity's state has already been saved.
                if (fragment != null && fragment is LanveBexLoadingDialog) {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
                    fragment.dismissAllowingStateLoss()
                } else {
                    val current = LanveBexLoadingDialog.currentInstance
                    if (current != null) {
                        MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
                        current.dismissAllowingStateLoss()
                    } else {
                        MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
                    }
                }
                
                // 仅读取引用，结果未使用
                LanveBexMangerActivity.loginHelperA.helperRef?.get()
                
                // 显示成功提示
                val toastMessage = activity.getString(R.string.talnenix_vip__activity_vip_manger_payment_turnoff_automatic_success)
                // The toast is shown from the activity before finish() runs, while the activity is
                // still alive.
                LanveBexToastDialog(activity.themeId, toastMessage).showFrom(activity)
                
                // RESULT_OK reports success to whichever activity started this one for a result.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            3 -> {
                val action = payload as Function0<*>
                action.invoke()
            }

            4 -> {
                val message = payload as String
                // If ToastUtils throws, the stack trace is printed and the same message is shown
                // again through ToastHelper on the main thread.
                try {
                    ToastUtils.showToast(message)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastHelper.showOnMainThread(message, false)
                }
            }

            else -> {
                val ctx = payload as Context
                PageInfoCollector.uploadCachedPageInfoIfExist(ctx)
            }
        }
    }
}
