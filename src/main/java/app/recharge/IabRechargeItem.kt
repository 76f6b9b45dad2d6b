/*
 * Binds one purchasable product row. initView caches the views. bindData then shows or hides the
 * promotion banner, writes the name, total price, unit price and unit label, and checks the row
 * when the product is preferred. The selected position lives in the companion, so every
 * IabRechargeItem shares it, separately from RechargeItem's.
 */
package app.recharge

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import api.model.ProductListData
import app.billing.util.PriceUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout
import recycler.ItemData
import recycler.ItemViewHolder
import recycler.ViewHolderHandler
import pricing.PriceFormatter

class IabRechargeItem : ViewHolderHandler<ProductListData.ListData>() {

    companion object {
        /**
         * Stays -1 until a preferred row is bound; a non-preferred bind leaves it unchanged.
         */
        var selectedPosition = -1
    }

    var layout: LinearLayoutCompat? = null
    var checkIcon: FontIconView? = null
    var bannerView: TextView? = null
    var nameView: TextView? = null
    var price1View: TextView? = null
    var price2View: TextView? = null
    var unitView: TextView? = null
    var backgroundLayout: TalneNixGradientBackgroundLayout? = null

    override fun getLayoutId(): Int = R.layout.talnenix_my_recharge_item_iab

    override fun initView(itemView: View) {
        backgroundLayout =
            itemView.findViewById(R.id.talnenix_vip__v_vip_sub_product_promotion_banner_layout)
        bannerView = itemView.findViewById(R.id.talnenix_vip__v_vip_sub_product_promotion_banner)
        nameView = itemView.findViewById(R.id.talnenix_vip__tv_vip_sub_product_name)
        checkIcon = itemView.findViewById(R.id.talnenix_md_scart_item_checkbox)
        unitView = itemView.findViewById(R.id.talnenix_vip__tv_vip_sub_product_unit)
        price1View = itemView.findViewById(R.id.talnenix_vip__tv_vip_sub_product_total_price1)
        price2View = itemView.findViewById(R.id.talnenix_vip__tv_vip_sub_product_total_price2)
        layout = itemView.findViewById(R.id.talnenix_item_layout)
    }

    override fun bindData(viewHolder: ItemViewHolder, item: ItemData<ProductListData.ListData>, position: Int) {

        item.data.apply {
            if (promotionBanner.isEmpty()) {
                // INVISIBLE rather than GONE keeps the banner's space in the layout when there is
                // no promotion text.
                backgroundLayout?.visibility = View.INVISIBLE
            } else {
                backgroundLayout?.visibility = View.VISIBLE
                bannerView?.text = promotionBanner
            }

            nameView?.text = meidouRights.count
            PriceUtils.largeSizeSpan.also { largeSizeSpan ->
                if (PriceUtils.isSpecialCountry(countryCode)) {
                    price1View?.text =
                        "${PriceFormatter.formatPrice(this)}${productPrice?.moneySymbol}"
                    price2View?.text =
                        "${PriceFormatter.formatUnitPrice(this)}${productPrice?.moneySymbol}/${coinSingularValue}"
                } else {
                    price1View?.text =
                        "${productPrice?.moneySymbol}${PriceFormatter.formatPrice(this)}"
                    price2View?.text =
                        "${productPrice?.moneySymbol}${PriceFormatter.formatUnitPrice(this)}/${coinSingularValue}"
                }
            }

            unitView?.text = coinPlularValue
            layout?.setOnClickListener(
                IabItemClickListener(
                    position,
                    this@IabRechargeItem
                )
            )

            // A preferred product is shown as selected, reported through dispatchEvent with this
            // row's layout, and its position is stored. Otherwise both views are cleared, so a
            // view bound earlier as preferred loses its check mark.
            if (preferred == 1) {
                layout?.isSelected = true
                dispatchEvent(1, position, layout)
                selectedPosition = position
                checkIcon?.setText(R.string.talnenix_checkMarkBold)
                checkIcon?.isSelected = true
            } else {
                layout?.isSelected = false
                checkIcon?.text = null
                checkIcon?.isSelected = false
            }
        }
    }

}
