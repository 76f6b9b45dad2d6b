/*
 * Runs the full-screen one-tap carrier login page. initView first resolves the device's mobile
 * operator and closes the page if there is none. It then wires the top bar, SMS and quick-login
 * buttons, each of which logs analytics and statistics events before acting. Quick login shows the
 * agreement tip first, then observes a token request: with no token it offers a switch-login
 * dialog, otherwise it logs in, and both paths fall back to SMS login through onDialogItemClick.
 * The QuickLoginNetworkMonitor flag is raised in initView and lowered in onDestroy, and
 * getResources forces the simplified-Chinese locale.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.commit
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkContextWrapper
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginQuickActivityBinding
import com.renvozo.library.account.inner.LoginActionHandler
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import java.util.Locale

/**
 * Sdk登录首界面
 */
internal class AccountSdkLoginActivity : BaseAccountLoginActivity<AccountsdkLoginQuickActivityBinding, AccountQuickLoginViewModel>() {
    /**
     * Kept as a field so one lambda serves as the SMS fallback for both showSwitchLoginMethod and
     * quickLogin in startLogin, as well as anywhere else the dialog needs it.
     */
    private val onDialogItemClick: () -> Unit = { startSmsLogin() }

    override fun getLoginViewModelClass() = AccountQuickLoginViewModel::class.java

    override fun getLayoutId() = R.layout.accountsdk_login_quick_activity

    override val accountSdkNewTopBar: AccountSdkNewTopBar get() = dataBinding.accountsdkLoginTopBar

    override val backgroundView: ImageView get() = dataBinding.ivSloganBg

    override fun initView(loginSession: LoginSession) {
        // Everything below depends on a known operator, including analytics carrier names and the
        // view models' currentOperator, so a null result closes the page before any view or
        // fragment is set up.
        val operator = MobileOperatorUtil.getMobileOperator(this)
        if (operator == null) {
            finish()
            return
        }
        dataBinding.accountSloganView.visibility = View.VISIBLE
        // Both view models get the same operator. onBackPressed later reads it back from
        // loginViewModel.currentOperator.
        loginViewModel.currentOperator = operator
        accountSdkRuleViewModel.currentOperator = operator
        // Stays true for the activity's lifetime and is reset in onDestroy. onDestroy also runs
        // after the early finish above, which writes false even though this line was never
        // reached.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
        // The icon is always set, but the click listener below is only registered when the FAQ
        // icon is enabled.
        dataBinding.accountsdkLoginTopBar.setRightImageResource(AccountSdkUiManager.getTopHelpIconResId())
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            onBackClick(this, operator, it)
        }
        if (AccountSdkUiManager.isShowFAQIcon()) {
            dataBinding.accountsdkLoginTopBar.setOnRightBtnClickListener(
                AccountSdkUiManager.getTopHelpIconResId()
            ) {
                onHelpClick(this, operator, it)
            }
        }
        dataBinding.clyQuickLogin.btnLoginWithSms.setOnClickListener {
            // isAgreed is read at tap time, so the logged agreement state reflects the checkbox
            // when the SMS button was pressed.
            AccountAnalytics.userClick(loginViewModel.accountAccessPage.elementName("phone").agreePolicy(accountSdkRuleViewModel.isAgreed()).carrierName(MobileOperator.getStaticsOperatorName(operator)))
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "10", "2", "C10A2L1S3", MobileOperator.getStaticsOperatorName(operator))
            startSmsLogin()
        }
        dataBinding.clyQuickLogin.btnLoginQuick.setOnClickListener { onLoginClick(this, operator, it) }
        AccountStatisApi.accessPageStatics(this, "10", loginSession.fromScene, "C10A1L1", MobileOperator.getStaticsOperatorName(operator))
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()).carrierName(
            MobileOperator.getStaticsOperatorName(operator)
        ))
        // allowStateLoss lets the commit go through even after state has been saved instead of
        // throwing. replace swaps out any fragment already in the container, so a repeated
        // initView does not stack copies.
        supportFragmentManager.commit(allowStateLoss = true) {
            replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
        }
        supportFragmentManager.commit(allowStateLoss = true) {
            replace(R.id.fly_platform_login, AccountPlatformExpandableFragment.newInstance(loginSession))
        }
    }

    private fun startLogin(operator: MobileOperator) {
        AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "10", "2", "C10A2L1S1", MobileOperator.getStaticsOperatorName(operator))
        // The result is observed with this activity as lifecycle owner. A null token means quick
        // login cannot proceed, so the user is offered other methods. Otherwise the token is
        // passed straight to quickLogin.
        loginViewModel.getToken(this, operator, "full").observe(
            this,
            { baseToken ->
                if (baseToken == null) {
                    loginViewModel.showSwitchLoginMethod(this, onDialogItemClick)
                } else {
                    loginViewModel.quickLogin(this, operator, baseToken, null, false, onDialogItemClick)
                }
            }
        )
    }

    private fun startSmsLogin() {
        // The SMS activity is started inside LoginActionHandler.launch for the SMS platform and
        // reuses this page's loginSession.
        LoginActionHandler.launch(this, AccountSdkPlatform.SMS) {
            AccountSdkLoginSmsActivity.start(this, loginSession)
        }
    }

    override fun pageTag() = 3

    /**
     * Both events read the operator from loginViewModel, which initView set before any back press
     * could happen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(ScreenName.QUICK, "key_back", accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator))
        AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "10", "2", "C10A2L1S5", MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator))
    }

    override fun onDestroy() {
        super.onDestroy()
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun onLoginClick(activity: AccountSdkLoginActivity, operator: MobileOperator, view: View) {
            // startLogin runs only through the agreement-tip callback. The analytics call below
            // runs right after showAgreeTip returns, whether or not login has started.
            activity.accountSdkRuleViewModel.showAgreeTip(activity) {
                activity.startLogin(operator)
            }
            AccountAnalytics.userClickInFullScreen(ScreenName.QUICK, "login", activity.accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(operator))
        }

        /**
         * Logs the back tap to both analytics and statistics, then closes the page without going
         * through onBackPressed, so the back-press events are not also sent.
         */
        private fun onBackClick(activity: AccountSdkLoginActivity, operator: MobileOperator, view: View) {
            AccountAnalytics.userClickInFullScreen(ScreenName.QUICK, "back", activity.accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(operator))
            AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "10", "2", "C10A2L1S4", MobileOperator.getStaticsOperatorName(operator))
            activity.finish()
        }

        @JvmStatic
        fun onHelpClick(activity: AccountSdkLoginActivity, operator: MobileOperator, view: View) {
            AccountAnalytics.userClickInFullScreen(ScreenName.QUICK, "help", activity.accountSdkRuleViewModel.isAgreed(), MobileOperator.getStaticsOperatorName(operator))
            // The help page receives this screen's pageTag value so it knows which page opened it.
            AccountSdkHelpCenterActivity.start(activity, activity.pageTag(), "86", "")
        }
    }

    /**
     * Any language other than the ZHCN code causes the resources to be updated in place to the
     * ZHCN locale. For example, an "en" device configuration is rewritten. A later call that gets
     * the same Resources object then finds the language already matching and skips the update.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.locale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            val configuration: Configuration = AccountSdkContextWrapper.getConfiguration(
                res,
                locale
            )
            res.updateConfiguration(configuration, res.displayMetrics)
        }
        return res
    }

    /**
     * A new Locale is built on each access from the ZHCN language and country codes.
     */
    private val locale: Locale
        get() {
            val lanuage = AccountLanauageUtil.AccountLanuage.ZHCN
            return Locale(lanuage.lanCode, lanuage.countryCode)
        }
}
