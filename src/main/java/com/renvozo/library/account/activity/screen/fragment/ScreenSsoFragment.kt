/*
 * Shows a half-screen one-tap login page built from the data returned by
 * AccountSdkLoginSsoUtil.getSsoLoginData(), and closes the activity when that returns null.
 * onViewCreated fills the avatar, name and app-name title from that data, records page access and
 * adds the agreement child fragment. The close icon, the top bar's close listener, the switch link
 * and the back key each send an analytics event and a statistics event before acting. The login
 * button waits for showAgreeTip's callback before handing ssoLoginData to the view model, so
 * onClick relies on onViewCreated having set that field first.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.annotation.ColorInt

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginScreenSsoFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.LoginSession

import java.util.Locale

class ScreenSsoFragment : BaseBindingAccountLoginFragment<AccountsdkLoginScreenSsoFragmentBinding, AccountSdkRecentViewModel>(),
    View.OnClickListener, OnKeyDownHandler {

    companion object {
        @JvmStatic
        fun newFragment(loginSession: LoginSession): ScreenSsoFragment {
            return ScreenSsoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("login_session", loginSession)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.accountsdk_login_screen_sso_fragment

    /**
     * This is set only in onViewCreated. Reading it before then, or after the early return there,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> = AccountSdkRecentViewModel::class.java

    override fun pageTag(): Int = 0

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_login_close -> {
                AccountAnalytics.userClickInHalfScreen(ScreenName.SSO, "back", accountSdkRuleViewModel.isAgreed())
                // This uses the same statistics code as the top bar's close listener and the back
                // key, so every exit path is reported the same way.
                AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S3")
                finishActivity()
            }
            //登录其他账号
            R.id.tv_login_switch -> {
                AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S2")
                // This runs only while the fragment is attached. ssoSwitchLogin receives this
                // fragment together with the current session.
                activity?.let {
                    //跳转到选择登录方式页面
                    AccountSdkLoginRouter.ssoSwitchLogin(it, this, loginSession)
                    AccountAnalytics.userClickInHalfScreen(ScreenName.SSO, "login_other", accountSdkRuleViewModel.isAgreed())
                }
            }
            //登录
            R.id.btn_login_sso -> {
                AccountAnalytics.userClickInHalfScreen(
                    ScreenName.SSO,
                    "login",
                    accountSdkRuleViewModel.isAgreed(),
                    null,
                    null,
                    ssoLoginData.app_name
                )
                AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S1")
                (activity as BaseAccountSdkActivity?)?.run {
                    accountSdkRuleViewModel.showAgreeTip(this) {
                        loginWithSso(this@ScreenSsoFragment, this)
                    }
                }
            }
        }
    }

    /**
     * This only reports the back action. Returning false tells the caller the key was not handled
     * here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AccountAnalytics.userClickInHalfScreen(ScreenName.SSO, "key_back", accountSdkRuleViewModel.isAgreed())
        AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S3")
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val language = AccountLanauageUtil.getAppContextLanguage()
        val sdkLocale = AccountLanauageUtil.getLocale()
        val contextLocale = context?.resources?.configuration?.locale
        val activityLocale = activity?.resources?.configuration?.locale
        val systemLocale = Locale.getDefault()
        AccountSdkLog.i(
            "ScreenSsoFragment onViewCreated language=$language, sdkLocale=${sdkLocale}, contextLocale=$contextLocale, " +
                    "activityLocale=$activityLocale, systemLocale=$systemLocale"
        )
        // When there is no SSO data, `return` leaves onViewCreated. No listeners, text or
        // agreement fragment get set up.
        ssoLoginData = AccountSdkLoginSsoUtil.getSsoLoginData() ?: run {
            finishActivity()
            return
        }

        // On the first page of the flow, the top bar's back icon is replaced with the close icon.
        if (accessPage.isFirstPage()) {
            dataBinding.accountsdkTopbar.setBackImageResource(AccountSdkUiManager.getTopBarCloseResId())
        }
        loginViewModel.screenName = ScreenName.SSO
        dataBinding.tvLoginSwitch.setOnClickListener(this)
        dataBinding.btnLoginSso.setOnClickListener(this)
        AccountSdkImageLoadUtils.loadAvatarWithBlur(dataBinding.ivLoginPic, ssoLoginData.icon)
        dataBinding.tvLoginName.text = AccountSdkAppUtils.getEncodeNickName(ssoLoginData.screen_name)
        val appName = ssoLoginData.app_name
        // This local value shadows the fragment's activity property. If the fragment is detached,
        // the title, analytics, close listener and agreement fragment are all skipped.
        val activity = activity as BaseAccountSdkActivity? ?: return
        if (!TextUtils.isEmpty(appName)) {
            // The theme color is looked up first, with the color3F66FF resource passed as the
            // default.
            @ColorInt val infoAttr = activity.getCosmosColor(
                R.styleable.cosmos_colors_set_color_content_agreement_global_hyperlink,
                activity.getColor(R.color.color3F66FF)
            )
            val html: String
            if (infoAttr != 0) {
                // The mask drops the alpha byte and %06X prints the RGB part. For example,
                // 0x80123456 becomes "#123456".
                val infoAttrStr = String.format("#%06X", 0xFFFFFF and infoAttr)
                html = "<font color=\"${infoAttrStr}\">${appName}</font>"
            } else {
                // A result of exactly 0 uses this fixed color instead.
                html = "<font color=\"#4085FA\">${appName}</font>"
            }
            // The colored app-name markup fills the placeholder of accountsdk_login_sso_msg_tip,
            // and fromHtml turns the whole string into styled text.
            dataBinding.tvSsoTitle.text = Html.fromHtml(
                resources.getString(
                    R.string.accountsdk_login_sso_msg_tip,
                    html
                )
            )
        }
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()))
        AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "5", "1", "C5A1L1")
        dataBinding.accountsdkTopbar.setOnCloseListener {
            AccountAnalytics.userClickInHalfScreen(ScreenName.SSO, "back", accountSdkRuleViewModel.isAgreed())
            AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "5", "2", "C5A2L1S3")
            finishActivity()
        }
        // commitNowAllowingStateLoss adds the agreement fragment synchronously and does not throw
        // if the state has already been saved.
        childFragmentManager.beginTransaction()
            .add(
                R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()
            ).commitNowAllowingStateLoss()
    }

    /**
     * The fragment is passed in explicitly, so ssoLoginData is read from that fragment at the
     * moment of the call.
     */
    private fun loginWithSso(fragment: ScreenSsoFragment, activity: BaseAccountSdkActivity) {
        fragment.loginViewModel.loginBySso(activity, fragment.ssoLoginData, null, false)
    }
}
