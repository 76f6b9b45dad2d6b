/*
 * On confirm, reports a successful pay result to the optional VipWindowCallback and to the script
 * callback, and fades out the host layout over 300 ms. It then dismisses the loading dialog, found
 * either by tag or through currentInstance. Both callbacks run before any view work, so they are
 * notified even if a later step throws.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.ValueAnimator
import androidx.fragment.app.FragmentActivity
import api.model.PayResultData
import api.model.ProgressCheckData
import api.model.ProductListData
import app.billing.util.PaymentDialogs
import app.logging.MtssLog
import com.renvozo.library.mtsubxml.VipWindowCallback
import com.renvozo.library.mtsubxml.h5.script.PurchaseDialogScriptCallback

/**
 * For LanveBexMdDialogFragment: optional pay-result callback, script callback, fade-out animation and loading dialog hide.
 */
class LoadingHideCallbackWithPresenter(
    val product: ProductListData.ListData,
    val host: LanveBexMdDialogFragment,
    val presenter: VipWindowCallback?,
    val scriptBridge: PurchaseDialogScriptCallback,
    val payParams: ProgressCheckData
) : PaymentDialogs.DialogCallback {

    override fun onConfirm() {
        val pr = product; val pc = presenter; val ph = scriptBridge; val payP = payParams
        // A null presenter skips this call. The result object carries payParams as its
        // progressCheckData.
        pc?.onPayResult(PayResultData(true, false).also { it.progressCheckData = payP }, pr)
        ph.onResult(payP, pr)

        val viewBind = host
        // binding must be non-null, otherwise !! throws here.
        host.binding!!.run {
            val v = dividerFive; val s = constraintRoot; val h = s.height.toFloat()
            ValueAnimator.ofFloat(1f, 0f).apply {
                addUpdateListener(FadeSlideAnimatorListener(v, s, h))
                addListener(LoadingDismissListener(viewBind))
                setDuration(300)
            }.start()
        }

        // attachedActivity must be a FragmentActivity, or this cast throws before any dialog is
        // dismissed.
        val fa = host.attachedActivity as FragmentActivity
        val existFd = fa.supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog")
        if (existFd is LanveBexLoadingDialog) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
            existFd.dismissAllowingStateLoss()
            return
        }
        LanveBexLoadingDialog.currentInstance?.also {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
            it.dismissAllowingStateLoss()
            return
        }
        MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
    }
}
