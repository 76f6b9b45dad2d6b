/*
 * Handles a tap on a recharge row. It reports event 1 for the row, styles this delegate's
 * background and price as selected, and records the row in RechargeItemDelegate.selectedPosition.
 */
package app.recharge

import android.util.TypedValue
import android.view.View
import dimen.DimenConverter
import com.renvozo.library.mtsubxml.R

/**
 * 列表Item 点击监听
 */
class SelectItemClickListener(
    val position: Int,
    val delegate: RechargeItemDelegate
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Tapping the row that is already recorded sends the event with a null view instead of the
        // tapped view.
        if (RechargeItemDelegate.selectedPosition != position) { // 未选中, 则选中
            delegate.dispatchEvent(1, position, view)
        } else {
            delegate.dispatchEvent(1, position, null)
        }

        delegate.backgroundLayout?.isSelected = true
        delegate.backgroundLayout?.setStrokeWidth(DimenConverter.dpToPxFloat(1.5f))
        delegate.backgroundLayout?.setStrokeModel(0)
        delegate.totalPrice?.run {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.talnenix_color_contentMeidouPricePackageSelected, typedValue, true)
            setTextColor(typedValue.data)
        }
        // This is written last, so the comparison above sees the previous selection.
        RechargeItemDelegate.selectedPosition = position
    }
}
