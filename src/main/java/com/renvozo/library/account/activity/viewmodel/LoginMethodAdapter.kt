/*
 * Lists one account's login methods in a nested list. Each row is inflated from the layout id
 * given at construction, and LoginMethodViewHolder fills it from the bean. During binding, only
 * the first row gets an 8dp top margin and only the last gets an 8dp bottom margin, which pads the
 * list without adding space between rows.
 */
package com.renvozo.library.account.activity.viewmodel

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renvozo.library.account.bean.LoginMethodBean

import app.AppContextHolder

import dimen.DimenConverter

internal class LoginMethodAdapter(
    private val loginMethod: List<LoginMethodBean>?,
    private val layoutId: Int
) :
    RecyclerView.Adapter<LoginMethodViewHolder>() {

    /**
     * A null list counts as empty, so no rows are created or bound.
     */
    override fun getItemCount(): Int {
        return loginMethod?.size ?: 0
    }

    override fun onBindViewHolder(loginMethodViewHolder: LoginMethodViewHolder, position: Int) {
        loginMethodViewHolder.bindData(loginMethod!![position])
        val layoutParams = loginMethodViewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (position == 0) {
            layoutParams.topMargin =
                DimenConverter.dpToPx(AppContextHolder.appContext, 8f)
        } else {
            // Rows are recycled, so a view that was once an edge row must have its margin reset to
            // 0 when it is reused in the middle.
            layoutParams.topMargin = 0
        }
        // With a single item, position 0 is also the last position, so that row gets both 8dp
        // margins.
        if (position == itemCount - 1) {
            layoutParams.bottomMargin =
                DimenConverter.dpToPx(AppContextHolder.appContext, 8f)
        } else {
            layoutParams.bottomMargin = 0
        }
        loginMethodViewHolder.itemView.layoutParams = layoutParams
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LoginMethodViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)
        return LoginMethodViewHolder(view)
    }

}
