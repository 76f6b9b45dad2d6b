package app.recharge

import android.view.View
import com.renvozo.library.mtsubxml.R

/** Selects a store row of the recharge list, as [ItemClickListener] does for the other rows. */
class IabItemClickListener(val position: Int, val item: IabRechargeItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Re-tapping the selected row dispatches with a null view.
        item.dispatchEvent(1, position, if (IabRechargeItem.selectedPosition != position) v else null)
        item.layout?.isSelected = true
        item.checkIcon?.setText(R.string.talnenix_checkMarkBold)
        item.checkIcon?.isSelected = true
        IabRechargeItem.selectedPosition = position
    }
}
