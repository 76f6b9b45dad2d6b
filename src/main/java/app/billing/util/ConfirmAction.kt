package app.billing.util

import android.content.DialogInterface

/** A dialog button that confirms through the pay dialogs' callback. */
class ConfirmAction(private val callback: PaymentDialogs.DialogCallback?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        callback?.onConfirm()
    }
}
