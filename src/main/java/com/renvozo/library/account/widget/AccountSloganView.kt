/*
 * Shows either a logo image or a slogan title each time the view is made visible. It rereads
 * AccountSdkUiManager on every such call, so a changed logo URL takes effect on the next show.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.renvozo.library.account.R
import com.renvozo.library.account.databinding.AccountLayoutLogoBinding
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkUiManager

class AccountSloganView constructor(
    context: Context,
    attr: AttributeSet? = null
) : ConstraintLayout(context, attr) {

    /**
     * setVisibility's VISIBLE branch is the only reader, so the layout is inflated the first time
     * the view is shown.
     */
    private val dataBinding: AccountLayoutLogoBinding by lazy {
        DataBindingUtil.inflate<AccountLayoutLogoBinding>(
            LayoutInflater.from(context),
            R.layout.account_layout_logo, this, true, null
        )
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            val loginLogoUrl = AccountSdkUiManager.getLoginLogoUrl()
            // With no logo URL, the title is given auto text sizing and the slogan string;
            // otherwise the image is loaded into ivLogo.
            if (TextUtils.isEmpty(loginLogoUrl)) {
                dataBinding.accountsdkLoginTopTitle.setAutoTextSize(
                    22,
                    2
                )
                dataBinding.accountsdkLoginTopTitle.setText(AccountSdkUiManager.getLoginSloganResId())
            } else {
                AccountSdkImageLoadUtils.loadBitmap(dataBinding.ivLogo, loginLogoUrl)
            }
        }
    }
}
