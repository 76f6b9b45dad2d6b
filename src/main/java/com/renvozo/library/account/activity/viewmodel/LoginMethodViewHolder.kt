/*
 * Holds one login-method row. It looks up the icon and text views once, then fills them from a
 * LoginMethodBean on every bind.
 */
package com.renvozo.library.account.activity.viewmodel

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.LoginMethodBean

internal class LoginMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val loginIcon = itemView.findViewById<ImageView>(R.id.iv_login_icon)
    private val loginDesc = itemView.findViewById<TextView>(R.id.tv_login_desc)

    @SuppressLint("SetTextI18n")
    fun bindData(loginMethod: LoginMethodBean) {
        // Joins the two fields as "method (content)": a method A with content B shows "A (B)".
        loginDesc.text = loginMethod.method + " (" + loginMethod.content + ")"
        // AccountSdkPlatform picks the icon from the bean's platform value.
        AccountSdkPlatform.setImageResource(loginMethod.platform, loginIcon)
    }

}
