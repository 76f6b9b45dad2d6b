/*
 * Binds red-envelope promotions into page rows using one of two layouts. Several items use a
 * layout showing product name and secondary name. A single item uses a layout whose content
 * depends on envelopeType. onCreateViewHolder and onBindViewHolder both test items.size == 1, so
 * they pick matching branches only while the size is the same at both points.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R
import api.model.ProductListsData
import subscription.config.TalneNixConfig

class RedPacketPageAdapter : RecyclerView.Adapter<RedPacketPageAdapter.RedPacketPageViewHolder>() {

    var inflater: LayoutInflater? = null

    lateinit var items: MutableList<ProductListsData.RedEnvelopePromotionInner>

    class RedPacketPageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // All five ids must exist in both layouts, since each non-null field throws at
        // construction if findViewById finds nothing.
        val badgeView: TextView = itemView.findViewById(R.id.talnenix_vip__vip_sub_red_item_badge_tv)

        val descView: TextView = itemView.findViewById(R.id.talnenix_vip__vip_sub_red_item_dec)

        val descView2: TextView = itemView.findViewById(R.id.talnenix_vip__vip_sub_red_item_dec2)

        val llView: LinearLayoutCompat =
            itemView.findViewById(R.id.talnenix_vip__vip_sub_red_item_ll)

        val lllView: LinearLayoutCompat =
            itemView.findViewById(R.id.talnenix_vip__vip_sub_red_item_lll)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RedPacketPageViewHolder, position: Int) {

        val t1 = holder.badgeView

        val t2 = holder.descView

        // With several items, the badge view shows the product name.
        if (items.size != 1) {
            t1.text = items[position].productName
            t2.text = items[position].productSecondaryName
        } else {
            // For a single item, types 1 and 2 show a discount label and promotionPercent, type 3
            // switches to the second description row, and other types set nothing.
            when (items[position].envelopeType) {
                1, 2 -> {
                    // If TalneNixConfig.context is null, the label becomes the text "null".
                    t1.text = TalneNixConfig.context?.resources?.getString(R.string.talnenix_discount)
                        .toString()
                    t2.text = items[position].promotionPercent
                }
                3 -> {
                    // Visibility changes only for type 3, so types 1 and 2 keep the layout's own
                    // visibility for these views.
                    holder.llView.visibility = View.VISIBLE
                    t2.visibility = View.GONE
                    // This local shadows the outer t2, so from here on t2 means descView2 and the
                    // hidden descView is left as it is.
                    val t2 = holder.descView2
                    // promotionNum is inserted into the talnenix_day_trial format string.
                    t2.text =
                        TalneNixConfig.context?.resources?.getString(R.string.talnenix_day_trial)
                            .toString().format(items[position].promotionNum)
                    holder.lllView.visibility = View.GONE
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedPacketPageViewHolder {
        if (inflater == null) inflater = LayoutInflater.from(parent.context)
        if (items.size == 1) {
            val itemView =
                inflater!!.inflate(R.layout.talnenix_red_packet_page_item_one, parent, false)
            return RedPacketPageViewHolder(itemView)
        } else {
            val itemView = inflater!!.inflate(R.layout.talnenix_red_packet_page_item, parent, false)
            return RedPacketPageViewHolder(itemView)
        }
    }

}
