/*
 * Shows a one-key login page for cloud-disk authorization, built around the carrier's masked phone
 * number, and sends the user to the SMS login activity when that path can't be used. initView
 * checks for a carrier and a non-empty masked number before it inflates anything. It then wires
 * the back, switch-to-SMS and quick-login buttons, and each button reports a click event carrying
 * the agreement state and carrier name. Quick login waits on the agreement tip, observes a token,
 * and passes it to the view model's combined login-and-oauth call. A static flag on
 * QuickLoginNetworkMonitor is raised in initView and cleared in onDestroy.
 */
package com.renvozo.library.account.activity.clouddisk

import android.content.Intent
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.agreement.AgreementResManager
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession

class AccountCloudDiskLoginActivity : BaseCloudDiskLoginActivity<AccountQuickLoginViewModel>() {
    private lateinit var dataBinding: ActivityAccountCloudDiskLoginBinding

    override fun pageTag(): Int {
        return 18
    }

    override fun exitPage(): Int {
        return 0
    }

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> {
        return AccountQuickLoginViewModel::class.java
    }

    override fun initView(loginSession: CloudDiskLoginSession) {
        // 判断运营商，如果没有则直接是短信
        val mobileOperator = MobileOperatorUtil.getMobileOperator(this)
        // With no detectable carrier there is no one-key path, so the SMS page replaces this one
        // and no layout is ever set.
        if (mobileOperator == null) {
            //进入短信登录页，关闭本页面
            startSmsLogin()
            finish()
            return
        }
        loginViewModel.screenNameVar = ScreenName.YunPanOnekeyLogin
        loginViewModel.currentOperator = mobileOperator
        val quickLogin = QuickLoginFactory.get(mobileOperator)
        val securityPhone = quickLogin.securityPhone
        // An empty masked number leaves nothing to show on this page, so it falls back to SMS the
        // same way.
        if (securityPhone.isEmpty()) {
            //进入短信登录页，关闭本页面
            startSmsLogin()
            finish()
            return
        }
        // The model is made by reflection, so the session's class needs an accessible no-argument
        // constructor, or this call throws.
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance()
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_cloud_disk_login)
        initCommonView(dataBinding.commonCloudDisk, dataBinding.ivSloganBg,  loginSession, mobileOperator)

        dataBinding.setSmallScreen(isSmallScreen())

        dataBinding.commonCloudDisk.accountSdkNewTopBar.setOnBackClickListener {
            //点击左上角返回，
            AccountAnalytics.userClick(
                accessPage.elementName("back")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed())
                    .carrierName(MobileOperator.getStaticsOperatorName(mobileOperator)))
            finish()
        }


        dataBinding.tvLoginQuickNumber.text = securityPhone
        dataBinding.tvLoginOperator.text =
            AgreementResManager.getOperatorServiceText(this, mobileOperator)
        loginViewModel.currentOperator = mobileOperator
        accountSdkRuleViewModel.currentOperator = mobileOperator

        //设置正在显示一键登录页面
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true

        dataBinding.btnLoginWithSms.setOnClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("change")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed())
                    .carrierName(MobileOperator.getStaticsOperatorName(mobileOperator)))
            // Unlike the early fallbacks, this page is not finished here, so going back from the
            // SMS page returns to it; firstPage records that SMS was not the entry page.
            loginSession.firstPage = false
            startSmsLogin()
        }

        dataBinding.btnLoginQuick.setOnClickListener {
            // startLogin runs only from the tip's callback, but the click event below is sent at
            // once, so its agreePolicy value is read before the user answers the tip.
            accountSdkRuleViewModel.showAgreeTip(this) {
                startLogin(mobileOperator)
            }
            AccountAnalytics.userClick(
                accessPage.elementName("login_auth")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed())
                    .carrierName(MobileOperator.getStaticsOperatorName(mobileOperator)))
        }
        AccountAnalytics.accessPage(
            accessPage
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
                .carrierName(MobileOperator.getStaticsOperatorName(mobileOperator)))
        // commitAllowingStateLoss keeps the commit from throwing if the activity state has already
        // been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()

    }
    private fun startLogin(currentOperator: MobileOperator) {
        val token = loginViewModel.getToken(this, currentOperator, "full")
        // A null token means no one-key token was obtained, so the user is offered a switch to SMS
        // instead of a login attempt.
        token.observe(this, Observer { baseToken: BaseToken? ->
            if (baseToken == null) {
                loginViewModel.showSwitchLoginMethod(this) {
                    loginSession.firstPage = false
                    startSmsLogin()
                }
            } else {
                // The trailing lambda is the SMS fallback handed to the view model, and it marks
                // the session the same way as the manual switch does.
                loginViewModel.quickLoginAndOauthCloudDisk(
                    this,
                    currentOperator,
                    baseToken,
                    null,
                    false
                ) {
                    loginSession.firstPage = false
                    startSmsLogin()
                }
            }
        })
    }

    private fun startSmsLogin() {
        val intent = Intent(this, AccountCloudDiskLoginSMSActivity::class.java)
        // The whole session goes along as an extra, so CloudDiskLoginSession must be a type
        // putExtra accepts.
        intent.putExtra("login_session", loginSession)
        startActivity(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This event is sent after super.onBackPressed(), so it is still logged if that call
        // finishes the page.
        AccountAnalytics.userClick(
            accessPage.elementName("key_back")
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
                .carrierName(MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag is cleared on every destroy, including early exits where initView returned
        // before setting it.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }
}
