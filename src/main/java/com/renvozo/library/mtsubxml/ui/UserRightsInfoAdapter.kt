/*
 * Adapter for membership rights detail rows: each row shows the item's key as the title and its
 * value as the description, with the first occurrence of lightWords tinted by a theme highlight
 * color; items must be set before the list asks for its count.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R
import api.model.UserRightsInfoData

/**
 * 会员权益详情Adapter
 */
class UserRightsInfoAdapter : RecyclerView.Adapter<UserRightsInfoAdapter.RightsInfoViewHolder>() {

    private var inflater: LayoutInflater? = null

    var items: List<UserRightsInfoData.ShowItems>? = null

    class RightsInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.talnenix_vip__rights_info_item_tv1)
        val descriptionView: TextView = itemView.findViewById(R.id.talnenix_vip__rights_info_item_tv2)
    }

    override fun getItemCount(): Int {
        // Throws NullPointerException if items is still null when the RecyclerView queries the
        // count.
        return items!!.size
    }

    override fun onBindViewHolder(holder: RightsInfoViewHolder, position: Int) {
        holder.titleView.text = items!![position].key
        val descriptionView = holder.descriptionView
        // A null value or null lightWords becomes an empty string.
        val fullText = items!![position].value.orEmpty()
        val highlightText = items!![position].lightWords.orEmpty()
        val context: Context = descriptionView.context
        val builder = SpannableStringBuilder(fullText)
        // An empty highlight string is found at 0, so a zero-length span is set at the start.
        val start = fullText.indexOf(highlightText)
        // Example: the value "Save 30% now" with lightWords "30%" gives start 5 and end 8.
        val end = highlightText.length + start
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.talnenix_color_contentDescriptionHighlight, typedValue, true)
        val highlightColor = typedValue.data
        // 找不到高亮词时不设置高亮
        if (start >= 0) {
            // EXCLUSIVE_INCLUSIVE lets text inserted right after the span take the color too.
            builder.setSpan(ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        descriptionView.text = builder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RightsInfoViewHolder {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        return RightsInfoViewHolder(
            inflater!!.inflate(
                R.layout.talnenix_vip__item_vip_sub_rights_info_item,
                parent,
                false
            )
        )
    }
}
