/*
 * Binds red-envelope promotion entries into RecyclerView rows that show price, badge, product name
 * and an optional secondary name. The price text and colour depend on envelopeType. Price
 * formatting depends on pageType, which onCreateViewHolder forces to 8 when the list holds exactly
 * one item. items must be assigned before the adapter is used, because getItemCount and
 * onCreateViewHolder read it directly.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.billing.util.PriceUtils
import com.renvozo.library.mtsubxml.R
import api.model.ProductListsData

class RedPacketItemAdapter : RecyclerView.Adapter<RedPacketItemAdapter.RedPacketItemViewHolder>() {

    var inflater: LayoutInflater? = null

    /**
     * This is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException; its size also picks the row layout.
     */
    lateinit var items: MutableList<ProductListsData.RedEnvelopePromotionInner>

    /**
     * This value is passed to PriceUtils.formatPrice and tested against 6 in the envelopeType 3
     * branch, and it stays 0 until set.
     */
    var pageType: Int = 0

    class RedPacketItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * All four ids must exist in both row layouts, since each non-null field throws at
         * construction if findViewById finds nothing.
         */
        val priceView: TextView = itemView.findViewById(R.id.talnenix_md_scart_item_price)

        val descView: TextView = itemView.findViewById(R.id.talnenix_vip__vip_sub_red_item_dec)

        val badgeView: TextView = itemView.findViewById(R.id.talnenix_vip__vip_sub_red_item_badge_tv)

        val nameView: TextView = itemView.findViewById(R.id.talnenix_vip__vip_sub_red_item_name)


    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RedPacketItemViewHolder, position: Int) {

        val descView = holder.descView

        val priceView = holder.priceView

        when (items[position].envelopeType) {
            1, 2 -> {
                // promotionNum must be an integer string here, because toInt throws
                // NumberFormatException otherwise; types 1 and 2 share the special discount
                // colour.
                priceView.text = PriceUtils.formatPrice(
                    items[position].promotionNum.toInt(),
                    pageType,
                    items[position].promotionUnit
                )
                priceView.setTextColor(
                    resolveColor(
                        holder.priceView.context,
                        R.attr.talnenix_color_contentPopupDiscountSpecial
                    )
                )
            }
            3 -> {
                val t1: String = items[position].promotionNum
                val t2: String = items[position].promotionUnit
                // The true flag makes these sizes dip units: the number gets 40 and the unit 12,
                // or 24 and 16 when pageType is 6.
                val numberSpan = AbsoluteSizeSpan(40, true)
                val unitSpan = AbsoluteSizeSpan(12, true)
                val smallNumberSpan = AbsoluteSizeSpan(24, true)
                val smallUnitSpan = AbsoluteSizeSpan(16, true)
                val s: String = t1 + t2
                val ssb = SpannableStringBuilder(s)
                if (pageType == 6) {
                    // Example: promotionNum "12" with unit "ab" gives s = "12ab", so the number
                    // span covers 0 to 2 and the unit span covers 2 to 4.
                    ssb.setSpan(smallNumberSpan, 0, t1.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    ssb.setSpan(
                        smallUnitSpan,
                        t1.length,
                        s.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                } else {
                    ssb.setSpan(numberSpan, 0, t1.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    ssb.setSpan(
                            unitSpan,
                            t1.length,
                            s.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
                priceView.text = ssb
                priceView.setTextColor(
                    resolveColor(
                        holder.priceView.context,
                        R.attr.talnenix_color_contentPopupDiscountPrimary
                    )
                )
            }
            4 -> {
                // This formats like types 1 and 2 but uses the primary colour; any other
                // envelopeType leaves the price view's text and colour unchanged by this bind.
                priceView.text = PriceUtils.formatPrice(
                    items[position].promotionNum.toInt(),
                    pageType,
                    items[position].promotionUnit
                )
                priceView.setTextColor(
                    resolveColor(
                        holder.priceView.context,
                        R.attr.talnenix_color_contentPopupDiscountPrimary
                    )
                )
            }
        }

        holder.badgeView.text = items[position].promotionSecondaryShowText
        holder.nameView.text = items[position].productName
        //product_secondary_name为空串 隐藏
        if(items[position].productSecondaryName.isNotBlank()) {
            descView.text=items[position].productSecondaryName
            descView.visibility = View.VISIBLE
        }
        else descView.visibility = View.GONE
    }

    // 从主题属性中取颜色值
    private fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        // resolveRefs true follows references to the final value, and if the theme lacks attr,
        // value.data keeps its default of 0.
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedPacketItemViewHolder {
        // The inflater is taken from the first parent's context and reused after that.
        if (inflater == null) inflater = LayoutInflater.from(parent.context)
        // This runs before a holder's first bind, so a single-item list formats its price with
        // pageType 8.
        if (items.size == 1) {
            pageType = 8
            val itemView: View = inflater!!.inflate(
                R.layout.talnenix_red_packet_item_one,
                parent,
                false
            )
            return RedPacketItemViewHolder(itemView)
        } else {
            val itemView: View =
                inflater!!.inflate(R.layout.talnenix_red_packet_item, parent, false)
            return RedPacketItemViewHolder(itemView)
        }

    }

}
