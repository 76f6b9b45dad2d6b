/*
 * Supplies exactly one row, the switch-account hint layout, and shows or collapses it through
 * `showHint`. Changing the flag rebinds that row, and binding sets its visibility.
 */
package com.renvozo.library.account.activity.viewmodel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

/**
 * 切换账号hint
 *
 */
class HintAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var showHint = false
        set(showHint) {
            field = showHint
            // Every assignment rebinds row 0, even when the value does not change.
            notifyItemRangeChanged(0, 1)
        }

    override fun getItemCount(): Int {
        // The row always exists; hiding it sets it to GONE instead of removing the item.
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An anonymous holder is enough because binding only touches `itemView`.
        return object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.accountsdk_switch_account_hint, parent, false)
        ) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.visibility = if (showHint) View.VISIBLE else View.GONE
    }
}
