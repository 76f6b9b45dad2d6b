/*
 * Binds one membership upgrade row from UpLevel data. initView caches the child views, and
 * bindData writes the level text and prices, attaches a ProductClickListener for the row, and
 * marks the row checked when preferred is 1.
 */
package app.recharge

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import api.model.ProductListData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.FontIconView
import recycler.ItemData
import recycler.ItemViewHolder
import recycler.ViewHolderHandler
import subscription.util.MoneyFormatter

/**
 * 会员升级item
 */
class VipLevelUpItemDelegate : ViewHolderHandler<ProductListData.UpLevel>() {

    var productName: TextView? = null
    var checkIcon: FontIconView? = null
    var totalPrice1: TextView? = null
    var price: TextView? = null
    var totalPriceStrike: TextView? = null
    var itemLayout: LinearLayoutCompat? = null

    override fun getLayoutId(): Int {
        return R.layout.talnenix_vip_level_up_item
    }

    override fun initView(view: View) {
        productName =
            view.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_name)
        checkIcon =  view.findViewById<FontIconView>(R.id.talnenix_md_scart_item_checkbox)
        totalPrice1 =
            view.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_total_price1)
        price =
            view.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_price)
        totalPriceStrike = view.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_total_price1_s)
        itemLayout = view.findViewById<LinearLayoutCompat>(R.id.talnenix_item_layout)
    }

    override fun bindData(viewHolder: ItemViewHolder, item: ItemData<ProductListData.UpLevel>, position: Int) {
        val data = item.data
        productName?.text = data.levelDesc
        // The current price goes through MoneyFormatter.formatCentsAsAmount without a symbol, and
        // the symbol alone goes to a separate view.
        totalPrice1?.text = MoneyFormatter.formatCentsAsAmount(data.price)
        totalPriceStrike?.text  = data.moneySymbol

        price?.run {
            // The original price carries the symbol and a strike-through flag. The flag is OR'd
            // into the existing paint flags, so other flags are kept.
            text = data.moneySymbol +  MoneyFormatter.formatCentsAsAmount(data.originalPrice)
            paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The listener is rebuilt on each bind with this delegate, the bound position and the
        // item.
        itemLayout?.setOnClickListener(ProductClickListener(this@VipLevelUpItemDelegate, position, item))

        // Only 1 counts as preferred. Any other value clears the check text and deselects both the
        // layout and the icon, which resets a reused row that was left checked.
        if (data.preferred == 1 ) {
            itemLayout?.isSelected= true
            checkIcon?.setText(R.string.talnenix_checkMarkBold)
            checkIcon?.isSelected = true

        } else {
            itemLayout?.isSelected = false
            checkIcon?.setText(null)
            checkIcon?.isSelected= false
        }
    }

}
