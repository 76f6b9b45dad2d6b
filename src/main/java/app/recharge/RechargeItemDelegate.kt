/*
 * Binds one recharge package row. initView caches the row's child views in fields, and bindData
 * fills them from the item's ListData, styles the row as selected or unselected, and installs a
 * click listener for its position. The selection is tracked in one companion field shared by every
 * instance, which both bindData and SelectItemClickListener write. SelectItemClickListener also
 * reaches into backgroundLayout and totalPrice to restyle the row.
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
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout
import pricing.PriceFormatter
import recycler.ItemData
import recycler.ItemViewHolder
import recycler.ViewHolderHandler

/**
 * 美豆充值item
 */
class RechargeItemDelegate : ViewHolderHandler<ProductListData.ListData>() {
    /**
     * These view references stay null until initView runs. Every use goes through a safe call, so
     * a missing view is skipped rather than failing.
     */
    var promotionBanner: TextView? = null
    var productName: TextView? = null

    var meidouIcon: ImageView? = null
    var totalPrice: TextView? = null
    var promotionBannerLayout: TalneNixGradientBackgroundLayout? = null
    var backgroundLayout: GradientStrokeLayout? = null
    override fun getLayoutId(): Int {
        return R.layout.talnenix_my_recharge_item
    }

    override fun initView(view: View) {
        promotionBannerLayout =
            view.findViewById<TalneNixGradientBackgroundLayout>(R.id.talnenix_vip__v_vip_sub_product_promotion_banner_layout)

        promotionBanner = view.findViewById<TextView>(R.id.talnenix_vip__v_vip_sub_product_promotion_banner)
        productName = view.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_name)

        meidouIcon = view.findViewById<ImageView>(R.id.talnenix_meidou_icon)
        totalPrice = view.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_total_price)

        val mTvLanveBexProductScribingPriceI =
            view.findViewById<ConstraintLayout>(R.id.talnenix_item_layout)

        backgroundLayout =
            view.findViewById<GradientStrokeLayout>(R.id.talnenix_vip__gsl_vip_sub_product_background)
    }

    override fun bindData(viewHolder: ItemViewHolder, item: ItemData<ProductListData.ListData> , position: Int) {
        val data = item.data
        if (data.promotionBanner.isEmpty()) {
            promotionBannerLayout?.visibility = View.INVISIBLE
        } else {
            promotionBannerLayout?.visibility = View.VISIBLE
            promotionBanner?.text = data.promotionBanner
        }
        // The name field shows the count from meidouRights, not a product title.
        productName?.text= data.meidouRights.count
        meidouIcon?.run {
            // The icon resource falls back to 0 when no adapter is attached.
            MeidouIconHelper.loadMeidouIcon(this, adapter?.placeholderText.toString() , adapter?.placeholderIcon ?: 0 )
        }
        totalPrice?.text = "${data.productPrice?.moneySymbol}${PriceFormatter.formatPrice(data)}"

        // 点击监听
        backgroundLayout?.setOnClickListener(SelectItemClickListener(position, this@RechargeItemDelegate))

        // Only a preferred value of exactly 1 selects the row. It then gets the 1.5dp stroke,
        // stroke model 0, event 1 for this position, the selected price colour, and the shared
        // selectedPosition set to this position.
        if (data.preferred == 1 ) {
            backgroundLayout?.isSelected = true
            backgroundLayout?.setStrokeWidth(DimenConverter.dpToPxFloat(1.5f))
            backgroundLayout?.setStrokeModel(0)
            dispatchEvent(1, position, backgroundLayout)
            RechargeItemDelegate.selectedPosition = position
            totalPrice?.run {
                val typedValue = TypedValue()
                // The colour is resolved from a theme attribute with references followed, and the
                // resolved data is used directly as the text colour.
                context.theme.resolveAttribute(R.attr.talnenix_color_contentMeidouPricePackageSelected, typedValue, true)
                setTextColor(typedValue.data)
            }
        } else {
            // This branch restyles the row as unselected but leaves selectedPosition unchanged.
            backgroundLayout?.isSelected = false
            backgroundLayout?.setStrokeWidth(DimenConverter.dpToPxFloat(1.0f))
            backgroundLayout?.setStrokeModel(1)
            totalPrice?.run {
                val typedValue = TypedValue()
                context.theme.resolveAttribute(R.attr.talnenix_color_contentPricePackageSecondary, typedValue, true)
                setTextColor(typedValue.data)
            }
        }
    }

    /**
     * As a companion field, selectedPosition holds one value for all delegates, not one per row.
     */
    companion object {
        // 当前选中的位置，-1 表示未选中
        @JvmField
        var selectedPosition: Int = -1
    }

}
