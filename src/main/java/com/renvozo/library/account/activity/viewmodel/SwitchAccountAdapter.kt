/*
 * Shows the switch-account history, one SwitchAccountViewHolder per bean, and passes the shared
 * edit-mode flag and click listener into every bind. Replacing the list or toggling edit mode
 * notifies the RecyclerView so that visible rows rebind. removeItem deletes a single entry in
 * place. SwitchAccountViewModel assigns the list once loading finishes.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean

internal class SwitchAccountAdapter(val activity: Activity) :
    RecyclerView.Adapter<SwitchAccountViewHolder>() {

    var list: ArrayList<AccountSdkUserHistoryBean>? = null
        set(value) {
            // The old size is read before the field changes, so all old rows are reported removed
            // and then all new rows inserted. For example, 3 old and 2 new entries give a removal
            // of range (0,3) followed by an insertion of range (0,2).
            val oldSize = itemCount
            if (oldSize != 0) {
                notifyItemRangeRemoved(0, oldSize)
            }
            field = value
            val newSize = value?.size ?: 0
            if (newSize != 0) {
                notifyItemRangeInserted(0, newSize)
            }
        }

    var inEditMode = false
        set(value) {
            field = value
            val size = itemCount
            // Rebinds every row so each holder reapplies the flag to its clear button, marker and
            // nested list; with an empty list the range has size 0.
            notifyItemRangeChanged(0, size)
        }

    var onItemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    fun removeItem(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
        list?.run {
            // Looks the bean up with equals; a bean that is not in the list, or a null list,
            // changes nothing.
            val indexOf = this.indexOf(accountSdkUserHistoryBean)
            if (indexOf != -1) {
                this.removeAt(indexOf)
                notifyItemRemoved(indexOf)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: SwitchAccountViewHolder, position: Int) {
        viewHolder.bindData(list!![position], inEditMode, onItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): SwitchAccountViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.account_sdk_switch_account_item, parent, false)
        return SwitchAccountViewHolder(activity, view)
    }

}
