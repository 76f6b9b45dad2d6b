/*
 * Shows a dialog that lets the user reset a forgotten password by email or by phone, using the
 * optional area code, phone number and email given to the constructor. onCreateView inflates the
 * layout, onStart styles the window, and onViewCreated wires the cancel, email and phone buttons
 * to handlers in the companion object. Each handler dismisses the dialog first. The email and
 * phone handlers then pass the stored values to AccountSdkLoginUtil.
 */
package com.renvozo.library.account.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.util.login.AccountSdkLoginUtil

/**
 * 账号登录界面，忘记密码弹出窗口
 */
class ForgetPasswordFragment(
    val areaCode: String? = null,
    val phoneNumber: String? = null,
    val email: String? = null
) : DialogFragment() {

    init {
        setStyle(STYLE_NO_TITLE, R.style.ForgetPasswordTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.accountsdk_login_forget_pwd_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // While the fragment has no activity, the window is left unstyled.
            val activity = (activity as BaseAccountSdkActivity?) ?: return@apply
            attributes?.apply {
                navigationBarColor = activity.getCosmosColor(
                    R.styleable.cosmos_colors_set_color_background_activityViews, 0
                )
                // This call and the animation call resolve to the window, which is the outer
                // receiver, not to the layout params.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setWindowAnimations(R.style.accountsdk_popup_window_animation)
                // Writing the params back is what applies the navigation bar colour.
                setAttributes(this)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cancel: TextView = view.findViewById(R.id.tv_cancel)
        val forgetEmail: TextView = view.findViewById(R.id.tv_forget_email)
        val forgetPhone: TextView = view.findViewById(R.id.tv_forget_phone)

        cancel.setOnClickListener { handleCancelClick(this, it) }
        forgetEmail.setOnClickListener { handleEmailClick(this, it) }
        forgetPhone.setOnClickListener { handlePhoneClick(this, it) }
    }

    companion object {
        private fun handleCancelClick(it: ForgetPasswordFragment, view: View) {
            it.dismissAllowingStateLoss()
        }

        private fun handleEmailClick(it: ForgetPasswordFragment, view: View) {
            // Dismissal is committed as a fragment transaction, so it.activity can still be read
            // afterwards here.
            it.dismissAllowingStateLoss()
            AccountSdkLoginUtil.goForgetPwdByEmail(it.activity, it.email)
        }

        private fun handlePhoneClick(it: ForgetPasswordFragment, view: View) {
            it.dismissAllowingStateLoss()
            AccountSdkLoginUtil.goForgetPwdByPhone(it.activity, it.areaCode, it.phoneNumber)
        }
    }
}
