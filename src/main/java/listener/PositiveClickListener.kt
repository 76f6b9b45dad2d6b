package listener

import android.content.DialogInterface

/**
 * The positive button of a notice that only needs acknowledging: it closes the dialog.
 */
class PositiveClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
