/*
 * Renders one saved account: avatar, nickname, VIP badge, a login-history line and a collapsible
 * nested list of its login methods. Holders are reused, so bindData resets every view from the
 * bean and the edit-mode flag. The bean's isShowLoginMethodList field remembers whether the nested
 * list is open, so a later bind restores that state. Tapping the history line calls
 * showOrHideLoginMethod, which flips visibility and the arrow icon and stores the new state in the
 * bean. In edit mode the list stays closed, the current-account marker is hidden, and other
 * accounts show a clear button.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.library.account.R
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.widget.AccountImageSpan

import app.AppContextHolder

import dimen.DimenConverter

internal class SwitchAccountViewHolder(val activity: Activity, itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val ivAvatar: ImageView = itemView.findViewById(R.id.iv_avatar)
    private val tvNickname: TextView = itemView.findViewById(R.id.tv_nick_name)
    private val tvClear: TextView = itemView.findViewById(R.id.tv_clear)
    private val ivCurrentAccount: ImageView = itemView.findViewById(R.id.iv_current_account)
    private val ivVipIcon: ImageView = itemView.findViewById(R.id.iv_vip_icon)
    private val tvLoginDesc: TextView = itemView.findViewById(R.id.tv_login_desc)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    private val clyContent: View = itemView.findViewById(R.id.cly_content)
    private val shadow: View = itemView.findViewById(R.id.shadow)

    /**
     * Returns null for null or empty text. Otherwise it appends two spaces and places an icon span
     * over the first of them, so "abc" becomes "abc  " with the image covering index 3 to 4. A
     * true expandable picks the down icon and false picks the up icon. If the drawable cannot be
     * loaded, the padded text is returned without an icon.
     */
    private fun getLoginDesc(
        context: Context,
        loginDesc: String?,
        expandable: Boolean
    ): SpannableString? {
        if (loginDesc == null || loginDesc.isEmpty()) {
            return null
        }
        val builder = SpannableString(loginDesc + "  ")
        val drawable: Drawable?
        if (expandable) {
            drawable = context.getDrawable(R.drawable.account_sdk_icons_community_text_down)
        } else {
            drawable = context.getDrawable(R.drawable.account_sdk_icons_community_text_up)
        }
        if (drawable == null) {
            return builder
        }
        // Sizes the icon to a 10dp square, converted to pixels through the app context.
        drawable.setBounds(
            0,
            0,
            DimenConverter.dpToPx(
                AppContextHolder.appContext,
                10f
            ),
            DimenConverter.dpToPx(
                AppContextHolder.appContext,
                10f
            )
        )
        val span = AccountImageSpan(drawable, false)
        builder.setSpan(
            span,
            loginDesc.length,
            loginDesc.length + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    private fun showOrHideLoginMethod(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
        // The nested list's current visibility decides the direction. GONE opens the list and
        // shows the up arrow; any other value closes it and shows the down arrow.
        if (View.GONE == recyclerView.visibility) {
            shadow.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            tvLoginDesc.text = accountSdkUserHistoryBean.platform
            val loginDesc =
                getLoginDesc(tvLoginDesc.context, accountSdkUserHistoryBean.loginHistory, false)
            tvLoginDesc.text = loginDesc
            // Stored on the bean so that the next bindData, after scrolling or an adapter refresh,
            // shows the list open again.
            accountSdkUserHistoryBean.isShowLoginMethodList = true
            // Only opening the list sends statistics and an analytics click; closing it sends
            // nothing.
            AccountStatisApi.requestStatics(
                activity,
                SceneType.FULL_SCREEN,
                "15",
                "2",
                "C15A2L1S5"
            )
            AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "drop_down")

        } else {
            shadow.visibility = View.GONE
            recyclerView.visibility = View.GONE
            tvLoginDesc.text = accountSdkUserHistoryBean.platform
            val loginDesc =
                getLoginDesc(tvLoginDesc.context, accountSdkUserHistoryBean.loginHistory, true)
            tvLoginDesc.text = loginDesc
            accountSdkUserHistoryBean.isShowLoginMethodList = false
        }
    }

    fun bindData(
        accountSdkUserHistoryBean: AccountSdkUserHistoryBean,
        inEditMode: Boolean,
        onItemClickListener: OnItemClickListener?
    ) {
        //使用缓存
        val newAvatarUrl = accountSdkUserHistoryBean.avatar
        // Compares the view's tag, keyed by its own id, with the new avatar URL. When they differ,
        // the default head image is set first, so a reused holder does not keep showing the
        // previous account's picture.
        val tag = ivAvatar.getTag(ivAvatar.id)
        if (newAvatarUrl != tag) {
            ivAvatar.setImageResource(R.drawable.accountsdk_default_head_ic)
        }
        val vipIcon = accountSdkUserHistoryBean.vip?.vipIcon
        // A missing vip object or an empty icon URL hides the badge.
        if (vipIcon.isNullOrEmpty()) {
            ivVipIcon.visibility = View.GONE
        } else {
            ivVipIcon.visibility = View.VISIBLE
            AccountSdkImageLoadUtils.loadVipIcon(ivVipIcon, vipIcon)
        }

        // The arrow is added only outside edit mode and only when there are login methods to
        // expand. An open list gets the up arrow and a closed one gets the down arrow. Otherwise
        // the plain history text is shown, which may be null.
        tvLoginDesc.text = if (!inEditMode && !accountSdkUserHistoryBean.loginMethodList.isNullOrEmpty()) {
            getLoginDesc(
                tvLoginDesc.context,
                accountSdkUserHistoryBean.loginHistory,
                !accountSdkUserHistoryBean.isShowLoginMethodList
            )
        } else {
            accountSdkUserHistoryBean.loginHistory
        }
        // The listener captures this bind's inEditMode and bean and is replaced on every bind, so
        // a row bound in edit mode ignores taps.
        tvLoginDesc.setOnClickListener {
            if (!inEditMode) {
                if (!accountSdkUserHistoryBean.loginMethodList.isNullOrEmpty()) {
                    showOrHideLoginMethod(accountSdkUserHistoryBean)
                }
            }
        }
        // inEditMode 的时候强制不展开
        if (!inEditMode && accountSdkUserHistoryBean.isShowLoginMethodList) {
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
        // The shadow always takes the nested list's visibility.
        shadow.visibility = recyclerView.visibility

        val historyBean = accountSdkUserHistoryBean.loginMethodList

        // A new adapter is created on each bind so the nested list shows only this bean's methods;
        // a null method list gives zero rows.
        recyclerView.adapter = LoginMethodAdapter(
            historyBean,
            R.layout.account_sdk_login_method_item
        )
        val reusable = tvNickname.layoutParams as ConstraintLayout.LayoutParams
        // Compares the signed-in user id with this entry's uid. The current account shows the
        // plain nickname and the normal avatar, with the clear button always hidden. Other
        // accounts show an encoded nickname and a blurred avatar, and can be cleared in edit mode.
        if (MTAccount.getUserId() == accountSdkUserHistoryBean.uid) {
            ivCurrentAccount.visibility = if (inEditMode) View.GONE else View.VISIBLE
            tvClear.visibility = View.GONE
            tvNickname.text = accountSdkUserHistoryBean.screen_name

            AccountSdkImageLoadUtils.loadAvatar(ivAvatar, accountSdkUserHistoryBean.avatar)
        } else {
            tvClear.visibility = if (inEditMode) View.VISIBLE else View.GONE
            ivCurrentAccount.visibility = View.GONE
            tvNickname.text =
                AccountSdkAppUtils.getEncodeNickName(accountSdkUserHistoryBean.screen_name)
            AccountSdkImageLoadUtils.loadAvatarWithBlur(ivAvatar, accountSdkUserHistoryBean.avatar)
        }
        // With no history text, the nickname's bottom is pinned to the parent and the line is
        // hidden. Otherwise that constraint is unset and the line is shown.
        if (tvLoginDesc.text.isEmpty()) {
            reusable.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            tvLoginDesc.visibility = View.GONE
        } else {
            reusable.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            tvLoginDesc.visibility = View.VISIBLE
        }
        // Reassigning the layout params applies the changed constraint.
        tvNickname.layoutParams = reusable

        // Click handlers are set only when a listener is given.
        onItemClickListener?.run {
            clyContent.setOnClickListener {
                if (!inEditMode) {
                    // Taps on the current account, or on any row in edit mode, do nothing; only
                    // another account outside edit mode reaches onItemClick.
                    if (MTAccount.getUserId() != accountSdkUserHistoryBean.uid) {
                        onItemClick(accountSdkUserHistoryBean)
                    }
                }
            }

            tvClear.setOnClickListener {
                onItemClearClick(accountSdkUserHistoryBean)
            }
        }
    }
}
