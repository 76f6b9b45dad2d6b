package com.renvozo.library.mtsubxml.ui.product

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import api.model.ProductListData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import dimen.DimenConverter
import pricing.PriceFormatter
import recycler.ItemData
import recycler.ItemViewHolder
import recycler.ViewHolderHandler

/**
 * A product card of the non-member window: name and price; the card at [selectedPosition] is
 * drawn selected. A tap reports event 1 with the card's position and its stroke layout.
 */
class ProductViewHolder : ViewHolderHandler<ProductListData.ListData>() {

    companion object {
        /** Shared by every card of the list; -1 when none is selected. */
        @JvmStatic
        var selectedPosition = -1

        /** Draws [layout] as the selected card (a thicker, coloured stroke) or as a plain one. */
        @JvmStatic
        fun updateSelectedState(layout: GradientStrokeLayout?, selected: Boolean) {
            layout ?: return
            layout.isSelected = selected
            layout.setStrokeWidth(DimenConverter.dpToPxFloat(if (selected) 1.5f else 1.0f))
            layout.setStrokeModel(if (selected) 0 else 1)
        }
    }

    private var strokeLayout: GradientStrokeLayout? = null
    private var nameView: TextView? = null
    private var priceView: TextView? = null

    override fun getLayoutId(): Int = R.layout.talnenix_vip__sub_product_item

    override fun initView(view: View) {
        strokeLayout = view.findViewById(R.id.talnenix_vip__gsl_vip_sub_product_background)
        nameView = view.findViewById(R.id.talnenix_vip__tv_vip_sub_product_name)
        priceView = view.findViewById(R.id.talnenix_vip__tv_vip_sub_product_total_price)
    }

    override fun bindData(holder: ItemViewHolder, data: ItemData<ProductListData.ListData>, position: Int) {
        val product = data.data
        nameView?.text = product.productName
        priceView?.text = product.moneySymbol + PriceFormatter.formatPrice(product)
        val selected = position == selectedPosition
        updateSelectedState(strokeLayout, selected)
        priceView?.let { view ->
            val value = TypedValue()
            view.context.theme.resolveAttribute(
                if (selected) R.attr.talnenix_color_contentPricePackage else R.attr.talnenix_color_contentPricePackageLabelUnselected,
                value, true
            )
            view.setTextColor(value.data)
        }
        strokeLayout?.setOnClickListener { v ->
            dispatchEvent(1, position, v)
            updateSelectedState(strokeLayout, true)
        }
    }
}
