/*
 * Runs when the payment dialog is confirmed. It first hands the pay parameters and product to the
 * script callback, then fades and slides the host fragment's layout out over 300 ms, and finally
 * dismisses the loading dialog. That dialog is looked up by its fragment tag in the activity, and
 * only if none is found is LanveBexLoadingDialog.currentInstance used.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.ValueAnimator
import androidx.fragment.app.FragmentActivity
import api.model.ProgressCheckData
import api.model.ProductListData
import app.billing.util.PaymentDialogs
import app.logging.MtssLog
import com.renvozo.library.mtsubxml.h5.script.PurchaseDialogScriptCallback

class LoadingHideCallbackScriptOnly(
    val scriptBridge: PurchaseDialogScriptCallback,
    val payParams: ProgressCheckData,
    val product: ProductListData.ListData,
    val host: LanveBexMdDialogFragment,
    val activity: FragmentActivity
) : PaymentDialogs.DialogCallback {

    override fun onConfirm() {
        val ph = scriptBridge; val payP = payParams; val pr = product
        ph.onResult(payP, pr)

        val viewBind = host
        // host.binding must be non-null here, or the !! throws before the dialog is dismissed.
        host.binding!!.run {
            // The root height is read once, so the listener works from the height the layout had
            // when the animation started.
            val v = dividerFive; val s = constraintRoot; val h = s.height.toFloat()
            ValueAnimator.ofFloat(1f, 0f).apply {
                addUpdateListener(FadeSlideAnimatorListener(v, s, h))
                addListener(LoadingDismissListener(viewBind))
                setDuration(300)
            }.start()
        }

        val fa = activity
        val existFd = fa.supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog")
        if (existFd is LanveBexLoadingDialog) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
            existFd.dismissAllowingStateLoss()
            return
        }
        // The return inside also exits onConfirm, so the final log line runs only when neither
        // lookup found a dialog.
        LanveBexLoadingDialog.currentInstance?.also {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
            it.dismissAllowingStateLoss()
            return
        }
        MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
    }
}
