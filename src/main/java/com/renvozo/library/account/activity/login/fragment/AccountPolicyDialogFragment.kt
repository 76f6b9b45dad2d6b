/*
 * Shows a modal dialog asking the user to accept the terms of use and privacy policy. It is driven
 * by an AccountSdkRuleViewModel, which the caller must assign to viewModel before the view is
 * created. onViewCreated picks the title, button labels and policy text from the view model's
 * flags, then wires the two buttons to the companion handlers. Each handler passes the choice back
 * to the view model and dismisses the dialog.
 */
package com.renvozo.library.account.activity.login.fragment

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
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTipsUtil

class AccountPolicyDialogFragment : DialogFragment() {
    var viewModel: AccountSdkRuleViewModel? = null

    /**
     * Stays true until a button handler clears it. onDestroyView reads it to tell a button
     * dismissal apart from any other close.
     */
    private var keyback = true

    // 注册场景，则展示立即注册；否则展示登录按钮
    var register = false

    companion object {
        /**
         * keyback is cleared before dismissing, so the onDestroyView that the dismissal triggers
         * does not also report a key_back click.
         */
        private fun handleCancel(fragment: AccountPolicyDialogFragment, view: View) {
            fragment.viewModel?.clickCancel()
            fragment.keyback = false
            fragment.dismissAllowingStateLoss()
        }

        private fun handleAgree(fragment: AccountPolicyDialogFragment, view: View) {
            fragment.viewModel?.clickAgree(fragment.requireActivity())
            fragment.keyback = false
            fragment.dismissAllowingStateLoss()
        }
    }

    override fun getTheme(): Int = R.style.AccountMDDialog_Compat_Alert

    /**
     * With no view model the dialog dismisses itself and returns no view, so onViewCreated never
     * runs. Only the privacy_policy_ui_test flag selects the alternate layout; the contrast flag
     * and the default branch inflate the same one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (viewModel == null) {
            dismissAllowingStateLoss()
            return null
        }
        return if (MTAccount.getAbTestingInterceptor().interceptor("privacy_policy_ui_test")) {
            inflater.inflate(R.layout.account_policy_dialog_ab, container, false)
        } else if (MTAccount.getAbTestingInterceptor().interceptor("privacy_policy_ui_contrast")) {
            inflater.inflate(R.layout.account_policy_dialog, container, false)
        } else {
            inflater.inflate(R.layout.account_policy_dialog, container, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //Back键 关闭的统计
        if (keyback && viewModel != null) {
            val sceneType = viewModel!!.sceneType
            val screenName = viewModel!!.screenName
            val operatorStatic = viewModel!!.currentOperator?.getStaticsOperatorName()
            AccountAnalytics.userClick(sceneType, screenName, "key_back", false, operatorStatic, ScreenName.PRIVACY)
        }
    }

    override fun onStart() {
        super.onStart()
        // Outside touches cannot close the dialog, so a close without a button click comes through
        // cancel or dismissal, and it is logged as key_back.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setWindowAnimations(R.style.accountsdk_dialog_animation)
        viewModel?.access(requireActivity())
        val operator = viewModel?.currentOperator
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvAgree = view.findViewById<TextView>(R.id.tv_agree)

        if (viewModel?.zhMode == true) {//中文
            view.findViewById<TextView>(R.id.tv_title).setText(R.string.account_terms_of_use_and_privacy_policy_zh)
            tvCancel.setText(R.string.accountsdk_cancel_zh)
            // In Chinese mode, showAccountPolicy == false takes precedence over register: it
            // selects the oauth wording even in a register scene.
            if (viewModel?.showAccountPolicy == false) {
                tvAgree.setText(R.string.account_agree_and_oauth_zh)
            } else if (register) {
                tvAgree.setText(R.string.account_agree_and_register_zh)
            } else {
                tvAgree.setText(R.string.account_agree_and_login_zh)
            }
        } else {//英文
            // In English mode only the register case changes the agree label; otherwise the
            // layout's own texts stay.
            if (register) {
                tvAgree.setText(R.string.account_agree_and_register)
            }
        }


        // Takes the hyperlink colour from the host's theme attribute, falling back to color3F66FF.
        // The cast throws if the host activity is not a BaseAccountSdkActivity.
        val hyperlink =
            (activity as BaseAccountSdkActivity).getCosmosColor(
                R.styleable.cosmos_colors_set_color_content_agreement_alerts_hyperlink,
                (activity as BaseAccountSdkActivity).getColor(R.color.color3F66FF)
            )
        (view.findViewById<TextView>(R.id.tv_content)).also { tv ->
            AccountSdkTipsUtil.initTipsWithOperator(
                (activity as BaseAccountSdkActivity),
                tv,
                operator,
                viewModel?.accountPolicyList,
                viewModel?.zhMode ?: false,
                viewModel?.showAccountPolicy ?: false,
                hyperlink
            )
        }
        tvCancel.setOnClickListener { view1 -> handleCancel(this, view1) }
        tvAgree.setOnClickListener { view1 -> handleAgree(this, view1) }
    }

}
