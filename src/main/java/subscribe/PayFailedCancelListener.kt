package subscribe

import android.content.DialogInterface

/** The cancel button of a failed or retained payment: it only closes the dialog. */
class PayFailedCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
