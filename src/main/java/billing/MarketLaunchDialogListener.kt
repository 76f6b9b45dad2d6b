package billing

import android.content.DialogInterface
import com.renvozo.library.mtsubxml.api.MarketLaunchAction

/** Closes the "app not installed" dialog and opens the pay app's page in the market. */
class MarketLaunchDialogListener(private val action: MarketLaunchAction) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        action.onConfirm()
    }
}
