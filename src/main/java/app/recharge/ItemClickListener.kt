/*
 * Handles a tap on a RechargeItem row: dispatchEvent gets the tapped view only when the position
 * differs from the stored selection, and null on a repeat tap. The row then gets the selected
 * stroke and price color, and its position becomes the shared selection.
 */
package app.recharge

import android.view.View
import dimen.DimenConverter
import com.renvozo.library.mtsubxml.R
import android.util.TypedValue

class ItemClickListener(val position: Int, val item: RechargeItem) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (RechargeItem.selectedPosition != position) {
            item.dispatchEvent(1, position, v)
        } else {
            item.dispatchEvent(1, position, null)
        }
        item.strokeLayout?.isSelected = true
        item.strokeLayout?.setStrokeWidth(DimenConverter.dpToPxFloat(1.5f))
        item.strokeLayout?.setStrokeModel(0)
        item.priceView?.let { priceView ->
            val value = TypedValue()
            priceView.context.theme.resolveAttribute(
                R.attr.talnenix_color_contentMeidouPricePackageSelected,
                value,
                true
            )
            priceView.setTextColor(value.data)
        }
        RechargeItem.selectedPosition = position
    }

}
