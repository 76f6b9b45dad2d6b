package app.pay.net

import android.widget.Toast
import app.util.ToastHandler

/**
 * The pay SDK's toasts: one shared toast, shown through the main-thread handler that
 * PayLauncher.startPay sets up (the message carries the duration and the text).
 */
object ToastManager {
    @JvmField
    var handler: ToastHandler? = null

    @JvmField
    var toast: Toast? = null

    @JvmStatic
    fun showToast(text: String) {
        handler?.obtainMessage(Toast.LENGTH_SHORT, text)?.sendToTarget()
    }
}
