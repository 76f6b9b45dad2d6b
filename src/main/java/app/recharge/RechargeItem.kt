/*
 * Binds one coin package row: initView caches the views, and bindData fills the banner, name, icon
 * and price, then styles the row as selected or not from the product's preferred flag. The
 * selected position sits in the companion and is shared with ItemClickListener, which applies the
 * same selected styling when a row is tapped.
 */
package app.recharge

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import dimen.DimenConverter
import api.model.ProductListData
import app.billing.util.MeidouIconHelper
import app.billing.util.PriceUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout
import recycler.ItemData
import recycler.ItemViewHolder
import recycler.ViewHolderHandler
import pricing.PriceFormatter

class RechargeItem : ViewHolderHandler<ProductListData.ListData>() {

    companion object {
        /**
         * Shared by all RechargeItem instances. It is written here for a preferred row and by
         * ItemClickListener on a tap, and that listener reads it to detect a repeat tap.
         */
        var selectedPosition = -1
    }

    var backgroundLayout: TalneNixGradientBackgroundLayout? = null
    var bannerView: TextView? = null
    var nameView: TextView? = null
    var iconView: ImageView? = null
    var priceView: TextView? = null
    var strokeLayout: GradientStrokeLayout? = null

    override fun getLayoutId(): Int = R.layout.talnenix_md_recharge_item

    override fun initView(itemView: View) {
        backgroundLayout =
            itemView.findViewById(R.id.talnenix_vip__v_vip_sub_product_promotion_banner_layout)
        bannerView = itemView.findViewById(R.id.talnenix_vip__v_vip_sub_product_promotion_banner)
        nameView = itemView.findViewById(R.id.talnenix_vip__tv_vip_sub_product_name)
        iconView = itemView.findViewById(R.id.talnenix_meidou_icon)
        priceView = itemView.findViewById(R.id.talnenix_vip__tv_vip_sub_product_total_price)
        val layout: ConstraintLayout = itemView.findViewById(R.id.talnenix_item_layout)
        strokeLayout = itemView.findViewById(R.id.talnenix_vip__gsl_vip_sub_product_background)

    }

    override fun bindData(viewHolder: ItemViewHolder, item: ItemData<ProductListData.ListData>, position: Int) {
        item.data.apply {
            if (promotionBanner.isEmpty()) {
                // INVISIBLE keeps the banner's space in the layout when there is no promotion
                // text.
                backgroundLayout?.visibility = View.INVISIBLE
            } else {
                backgroundLayout?.visibility = View.VISIBLE
                bannerView?.text = promotionBanner
            }
            nameView?.text = meidouRights.count

            iconView?.apply {
                // When there is no adapter, or it gives no icon, the icon id falls back to 0.
                MeidouIconHelper.loadMeidouIcon(
                    this,
                    adapter?.placeholderText.toString(),
                    adapter?.placeholderIcon ?: 0
                )
            }

            PriceUtils.largeSizeSpan.also { largeSizeSpan ->
                if (PriceUtils.isSpecialCountry(countryCode)) {
                    priceView?.text =
                        "${PriceFormatter.formatPrice(this)}${productPrice?.moneySymbol}"
                } else {
                    priceView?.text =
                        "${productPrice?.moneySymbol}${PriceFormatter.formatPrice(this)}"
                }
            }

            strokeLayout?.setOnClickListener(
                ItemClickListener(
                    position,
                    this@RechargeItem
                )
            )
            // Each branch sets selection, stroke width, stroke model and price color, so whichever
            // branch runs last on these views fixes all four. Preferred rows get 1.5dp, model 0
            // and the selected color; other rows get 1.0dp, model 1 and the secondary color.
            if (preferred == 1) {
                strokeLayout?.isSelected = true
                strokeLayout?.setStrokeWidth(DimenConverter.dpToPxFloat(1.5f))
                strokeLayout?.setStrokeModel(0)
                dispatchEvent(1, position, strokeLayout)
                selectedPosition = position
                priceView?.let { priceView ->
                    val value = TypedValue()
                    // resolveRefs is true, so a reference in the theme attribute is followed to
                    // its final value before value.data is used as the color.
                    priceView.context.theme.resolveAttribute(
                        R.attr.talnenix_color_contentMeidouPricePackageSelected,
                        value,
                        true
                    )
                    priceView.setTextColor(value.data)
                }
            } else {
                strokeLayout?.isSelected = false
                strokeLayout?.setStrokeWidth(DimenConverter.dpToPxFloat(1.0f))
                strokeLayout?.setStrokeModel(1)
                priceView?.let { priceView ->
                    val value = TypedValue()
                    priceView.context.theme.resolveAttribute(
                        R.attr.talnenix_color_contentPricePackageSecondary,
                        value,
                        true
                    )
                    priceView.setTextColor(value.data)
                }
            }
        }
    }

}
