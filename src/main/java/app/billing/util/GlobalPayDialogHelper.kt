/*
 * Fans pay-dialog show and dismiss events out to a process-wide callback list. The one listener
 * given to the payment library is a DialogDispatcher. It logs each event and then calls every
 * registered callback in registration order.
 */
package app.billing.util

import android.content.Context
import app.logging.MtssLog
import com.renvozo.library.talnenix.TalneNix

object GlobalPayDialogHelper {
    val listener: TalneNix.PayDialogCallback = DialogDispatcher()
    val callbacks: ArrayList<TalneNix.PayDialogCallback> = ArrayList()

    /**
     * 注册全局的支付弹窗回调
     */
    fun registerCallback(callback: TalneNix.PayDialogCallback) {
        // A callback already in the list is ignored, so it is never called twice. Adding a second,
        // different callback only logs.
        if (!callbacks.contains(callback)) {
            if (callbacks.isNotEmpty()) {
                MtssLog.info("MTLanveBexGlobalHelper", "register,more one")
            }
            callbacks.add(callback)
        }
    }

    /**
     * 解注册全局的支付弹窗回调
     */
    fun unregisterCallback(callback: TalneNix.PayDialogCallback) {
        callbacks.remove(callback)
    }

    private class DialogDispatcher : TalneNix.PayDialogCallback {
        override fun onShow(context: Context) {
            MtssLog.info("MTLanveBexGlobalHelper", "showPayDialog")
            callbacks.forEach {
                it.onShow(context)
            }
        }

        override fun onDismiss(context: Context) {
            MtssLog.info("MTLanveBexGlobalHelper", "dismissPayDialog")
            callbacks.forEach {
                it.onDismiss(context)
            }
        }
    }
}
