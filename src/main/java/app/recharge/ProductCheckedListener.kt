/*
 * Reacts to the promotion switch on a VIP product row by restyling the row and swapping its
 * promotion texts and prices. Each toggle runs in a fixed order: it clicks the host's background,
 * stores the switch state in the item data, fills the host's views from the selected product
 * (switch on) or its combinationProduct (switch off), and then refreshes the gift row. The
 * selected product is read from the shared Ref holder each time the switch toggles, not when the
 * listener is created.
 */
package app.recharge

import android.view.View
import android.widget.CompoundButton
import api.model.ProductListData
import com.renvozo.library.mtsubxml.R
import kotlin.jvm.internal.Ref
import pricing.PriceFormatter
import recycler.ItemData

/**
 * key is used only when the switch turns on, as the first argument of updatePromotionBanner.
 * animate is passed on in both cases.
 */
class ProductCheckedListener(
    private val host: VipProductItem,
    private val item: ItemData<ProductListData.ListData>,
    private val position: Int,
    private val selection: Ref.ObjectRef<ProductListData.ListData>,

    private val key: String,
    private val animate: Boolean
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, z: Boolean) {
        val data = item.data
        // The background's click handling runs before any restyling, so the isSelected value read
        // at the end already reflects that click.
        host.backgroundLayout?.performClick()
        if (z) {
            host.bLayout?.setBackgroundResource(R.drawable.talnenix_vip__bg_vip_sub_product_promotion_banner_2c_page_bb_s)
            host.bSwitchLayout?.setBackgroundResource(R.drawable.talnenix_vip__bg_item_vip_sub_products_background_sw_page_s)
        } else {
            host.bLayout?.setBackgroundResource(R.drawable.talnenix_vip__bg_vip_sub_product_promotion_banner_2c_page_bb)
            host.bSwitchLayout?.setBackgroundResource(R.drawable.talnenix_vip__bg_item_vip_sub_products_background_sw_page)
        }
        // Stores 1 for on and 0 for off on the item's own data object, which is later handed to
        // updateBuyGiftRow.
        data.promotionSwitch = if (z) 1 else 0
        if (z) {
            host.dispatchEvent(2, position, host.backgroundLayout)
            host.bottomDec?.text = selection.element.promotionExplain
            host.bottomDec?.let { VipProductItem.setSwitchOnColor(it) }

            // The banner shows only when promotionBanner is non-empty. The off-banner also needs a
            // promoteDesc that is not blank, so a banner "A" with promoteDesc "  " shows the
            // banner but hides the off-banner.
            if (selection.element.promotionBanner.isEmpty()) {
                host.promotionBannerLayout?.visibility = View.INVISIBLE
                host.offPromotionBannerLayout?.visibility = View.INVISIBLE
            } else {
                if (selection.element.promoteDesc.isNotBlank()) {
                    host.offPromotionBannerLayout?.visibility = View.VISIBLE
                } else {
                    host.offPromotionBannerLayout?.visibility = View.INVISIBLE
                }

                host.promotionBannerLayout?.visibility = View.VISIBLE
                host.promotionBanner?.text = selection.element.promotionBanner
                host.offPromotionBanner?.text = selection.element.promoteDesc
                host.offPromotionBanner?.requestLayout()
                host.promotionBanner?.requestLayout()
            }

            host.totalPrice?.text = VipProductItem.buildPriceText(selection.element)
            host.totalPrice2?.text = VipProductItem.buildPriceSuffix(selection.element)

            // The unit price is formatted twice. A non-empty result is wrapped in the two escaped
            // characters, and an empty result clears the field.
            if (PriceFormatter.formatUnitPrice(selection.element).isNotEmpty()) {
                host.unitPrice?.text =
                    "\uff08" + PriceFormatter.formatUnitPrice(selection.element) + "\uff09"
            } else {
                host.unitPrice?.text=""
            }
            host.topDecContainer?.visibility = View.VISIBLE
            host.updatePromotionBanner(key, false, animate, true)
        } else {
            // When the switch turns off and there is no combinationProduct, only the bottom
            // description text and its gradient change. The banners, prices and top container keep
            // what they showed before.
            host.dispatchEvent(3, position, host.backgroundLayout)
            host.bottomDec?.text = selection.element.promotionCloseExplain
            host.bottomDec?.let { VipProductItem.applyOffGradient(it) }

            val combinationProduct = selection.element.combinationProduct
            if (combinationProduct != null) {
                if (combinationProduct.promotionBanner.isEmpty()) {
                    host.promotionBannerLayout?.visibility = View.INVISIBLE
                    host.offPromotionBannerLayout?.visibility = View.INVISIBLE
                } else {
                    if (combinationProduct.promoteDesc.isNotBlank()) {
                        host.offPromotionBannerLayout?.visibility = View.VISIBLE
                    } else {
                        host.offPromotionBannerLayout?.visibility = View.INVISIBLE
                    }

                    host.promotionBannerLayout?.visibility = View.VISIBLE
                    host.promotionBanner?.text = combinationProduct.promotionBanner
                    host.offPromotionBanner?.text = combinationProduct.promoteDesc
                    host.promotionBanner?.requestLayout()
                    host.offPromotionBanner?.requestLayout()
                }

                host.totalPrice?.text = VipProductItem.buildPriceText(combinationProduct)
                host.totalPrice2?.text = VipProductItem.buildPriceSuffix(combinationProduct)
                if (PriceFormatter.formatUnitPrice(combinationProduct).isNotEmpty()) {
                    host.unitPrice?.text = "\uff08" + PriceFormatter.formatUnitPrice(combinationProduct) + "\uff09"
                } else {
                    host.unitPrice?.text =""
                }

                // Unlike the on path, the banner text comes from
                // combinationProduct.promotionExplain, and the second flag is true only when that
                // text is non-empty.
                host.updatePromotionBanner(combinationProduct.promotionExplain, combinationProduct.promotionExplain.isNotEmpty(), animate, true)
                host.topDecContainer?.visibility = View.VISIBLE
            }
        }
        val backgroundLayout = host.backgroundLayout
        // A null backgroundLayout counts as not selected.
        host.updateBuyGiftRow(data, backgroundLayout?.isSelected == true, true)
    }
}
