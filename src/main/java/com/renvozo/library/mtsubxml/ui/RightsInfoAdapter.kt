/*
 * Lists balance entries in a RecyclerView, one row each, showing the day count formatted into an
 * expiry string and the entry's num. rights must be assigned before the adapter is queried, or
 * getItemCount throws.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R
import subscription.config.TalneNixConfig
import api.model.AccountBalanceData

class RightsInfoAdapter : RecyclerView.Adapter<RightsInfoAdapter.RightsInfoViewHolder>() {

    lateinit var rights: MutableList<AccountBalanceData.MDDayNum>
    private lateinit var inflater: LayoutInflater

    override fun getItemCount(): Int {
        return rights.size
    }

    override fun onBindViewHolder(holder: RightsInfoViewHolder, position: Int) {
        // 此处直接从MTSubConfig中获取context，而不是直接取holder.itemView.context
        val format = TalneNixConfig.context?.resources?.getString(R.string.talnenix_md_expires_in_days).toString()
        // If the context is missing, the format is the text "null", and the row shows that text.
        holder.titleView.text = String.format(format, rights[position].day.toString())
        holder.valueView.text = rights[position].num.toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RightsInfoViewHolder {
        // The inflater is created from the first parent's context and reused for every later row.
        if (!::inflater.isInitialized) {
            inflater = LayoutInflater.from(parent.context)
        }
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.talnenix_vip__item_vip_sub_rights_info_item, parent, false)
        return RightsInfoViewHolder(view)
    }

    class RightsInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.talnenix_vip__rights_info_item_tv1)
        val valueView: TextView = view.findViewById(R.id.talnenix_vip__rights_info_item_tv2)
    }
}
