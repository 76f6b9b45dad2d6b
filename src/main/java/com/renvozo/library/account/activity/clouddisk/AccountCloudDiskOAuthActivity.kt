/*
 * Shows one-tap authorization for an account that is already signed in, with its masked phone
 * number, and asks AccountOAuthViewModel to authorize when the user taps. With no user bean the
 * page closes at once. With an empty phone number it opens AccountCloudDiskOAuthSMSActivity and
 * closes. Taps go through the rule view model's agree tip before the view model is called, and
 * onDestroy clears QuickLoginNetworkMonitor's shared showing flag.
 */
package com.renvozo.library.account.activity.clouddisk

import android.content.Intent
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountOAuthViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession

/**
 * 云盘一键授权登陆页面
 *
 * @see AccountOAuthViewModel
 */
class AccountCloudDiskOAuthActivity : BaseCloudDiskLoginActivity<AccountOAuthViewModel>() {
    private lateinit var dataBinding : ActivityAccountCloudDiskLoginBinding

    override fun pageTag(): Int {
        return 19
    }

    override fun isOauth(): Boolean {
        return true
    }

    override fun getLoginViewModelClass(): Class<AccountOAuthViewModel> {
        return AccountOAuthViewModel::class.java
    }

    override fun initView(loginSession: CloudDiskLoginSession) {
        val userBean = MTAccount.getUserBean(true)
        if (userBean == null) {
            finish()
            return
        }
        // phone is asserted non-null, so a null phone throws here instead of taking the SMS path.
        // Only an empty string redirects.
        if (userBean.phone!!.isEmpty()) {
            startSmsLogin()
            finish()
            return
        }
        accountSdkRuleViewModel.showAccountPolicy=false

        // Reflection needs a no-argument constructor on the session's class, and the instance must
        // be a CloudDiskModel.
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance() as CloudDiskModel

        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_cloud_disk_login)
        dataBinding.smallScreen=isSmallScreen()
        // Only the masked form from getPhoneEncode reaches the screen, never the raw number.
        dataBinding.tvLoginQuickNumber.text = AccountSdkLoginQuickUtil.getPhoneEncode(userBean.phone)
        dataBinding.btnLoginQuick.text = "一键授权"

        initCommonView(dataBinding.commonCloudDisk, dataBinding.ivSloganBg, loginSession)
        dataBinding.commonCloudDisk.accountSdkNewTopBar.setOnBackClickListener {
            AccountAnalytics.userClick(
                    accessPage.elementName("back").agreePolicy(accountSdkRuleViewModel.isAgreed())
            )

            finish()
        }

        dataBinding.btnLoginWithSms.setOnClickListener {
            //change verify method
            AccountAnalytics.userClick(
                accessPage.elementName("change")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed())
            )

            // The session is marked as no longer on its first page before it is passed on. Unlike
            // the empty-phone path, this page is not finished, so it stays beneath the SMS page.
            loginSession.firstPage = false
            startSmsLogin()
        }

        dataBinding.btnLoginQuick.setOnClickListener {
            accountSdkRuleViewModel.showAgreeTip(this) {
                loginViewModel.oauthLogin(this, ScreenName.YunPanOnekeyAuth)
            }
            // Logged right after showAgreeTip is called, so agreePolicy records the agreement
            // state read at that point.
            AccountAnalytics.userClick(
                    accessPage.elementName("authorize").agreePolicy(accountSdkRuleViewModel.isAgreed())
            )
        }

        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()))

        //add agree rule fragment
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(
            R.id.fragment_agree_rule_content,
            AccountAgreeRuleFragment()
        )
        transaction.commitAllowingStateLoss()
    }

    private fun startSmsLogin() {
        val intent = Intent(this, AccountCloudDiskOAuthSMSActivity::class.java)
        // Forwards the activity's loginSession property to the SMS page under the login_session
        // key.
        intent.putExtra("login_session", loginSession)
        startActivity(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AccountAnalytics.userClick(
            accessPage.elementName("key_back")
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reset when this page is destroyed so the shared flag no longer reports a quick-login or
        // bind screen as showing.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }
}
