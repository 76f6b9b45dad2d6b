/*
 * Drives a cloud-disk authorization screen where the user signs in with a phone number and an SMS
 * code. The base class reads the session and then calls initView, which creates the model object
 * from the session's class, binds the layout, wires the three buttons and adds the agreement
 * fragment. The get-code and authorize handlers each log a click and validate the input. They
 * reach the view model only through the agreement prompt's callback, and the view model's
 * countdown drives the get-code button label.
 */
package com.renvozo.library.account.activity.clouddisk

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountOAuthViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskSmsLoginBinding
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession

class AccountCloudDiskOAuthSMSActivity : BaseCloudDiskLoginActivity<AccountOAuthViewModel>() {

    companion object {
        const val ANALYTICS_BACK_KEY = "key_back"
        const val ANALYTICS_ELEMENT_BACK = "back"
        const val ANALYTICS_ELEMENT_AUTHORIZE = "authorize"
        const val ANALYTICS_ELEMENT_GET_SMS = "get"
    }

    private lateinit var dataBinding: ActivityAccountCloudDiskSmsLoginBinding
    private val areaCode = "86"

    override fun initView(loginSession: CloudDiskLoginSession) {
        accountSdkRuleViewModel.showAccountPolicy = false
        // The session carries a class, not an instance, so newInstance needs a public no-argument
        // constructor, and the cast throws if the result is not a CloudDiskModel.
        loginViewModel.cloudDiskModel = loginSession.oauthClass
            .newInstance() as CloudDiskModel
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_cloud_disk_sms_login)
        dataBinding.smallScreen = isSmallScreen()
        dataBinding.btnLoginQuick.setText("授权")
        initCommonView(dataBinding.commonCloudDisk, dataBinding.ivSloganBg, loginSession)
        dataBinding.commonCloudDisk.accountSdkNewTopBar.setOnBackClickListener { v -> onBackClick(v) }
        dataBinding.btnLoginQuick.setOnClickListener { v -> onAuthorizeClick(v) }
        dataBinding.btnLoginGetSms.setOnClickListener { v -> onGetSmsClick(v) }
        // commitAllowingStateLoss lets the fragment be added even after the state has been saved,
        // in which case the addition is not kept on restore.
        supportFragmentManager.beginTransaction().add(
            R.id.fragment_agree_rule_content,
            AccountAgreeRuleFragment()
        ).commitAllowingStateLoss()
        // Every emitted value goes to onCountDownTick, and observing with this activity as owner
        // stops the updates once it is destroyed.
        loginViewModel.countDownTimerLiveData
            .observe(this, Observer {
                onCountDownTick(it)
            })
        AccountAnalytics.accessPage(
            accessPage
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
        )
    }

    override fun getLoginViewModelClass(): Class<AccountOAuthViewModel> {
        return AccountOAuthViewModel::class.java
    }

    override fun exitPage(): Int {
        return -1
    }

    override fun pageTag(): Int {
        return 20
    }

    override fun isOauth(): Boolean {
        return true
    }

    /**
     * The system back key logs a different element name from the top-bar back button, so the two
     * exits stay apart in analytics.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountAnalytics.userClick(
            accessPage
                .elementName(ANALYTICS_BACK_KEY)
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
        )
    }

    private fun onBackClick(view: View) {
        AccountAnalytics.userClick(
            accessPage
                .elementName(ANALYTICS_ELEMENT_BACK)
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
        )
        finish()
    }

    private fun onAuthorizeClick(view: View) {
        AccountAnalytics.userClick(
            accessPage
                .elementName(ANALYTICS_ELEMENT_AUTHORIZE)
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
        )
        val phone = dataBinding.etLoginPhoneNum.text.toString()
        val code = dataBinding.etLoginPhonePassword.text.toString()
        // The phone number is checked before the code, and no message is shown here when the check
        // fails.
        if (!AccountSdkLoginUIUtil.isPhoneNumLegal(this, areaCode, phone)) {
            return
        }
        // Only exactly four characters pass, so "123" and "12345" both get the toast; the
        // characters are not checked to be digits here.
        if (code.length != 4) {
            showToast("请输入4位验证码")
            return
        }
        // The login is deferred into this callback, so showAgreeTip decides whether and when it
        // runs.
        accountSdkRuleViewModel.showAgreeTip(this) {
            loginViewModel.oauthLogin(this, areaCode, phone, code, ScreenName.YunPanSmsAuth)
        }
    }

    private fun onGetSmsClick(view: View) {
        AccountAnalytics.userClick(
            accessPage
                .elementName(ANALYTICS_ELEMENT_GET_SMS)
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
        )
        val phone = dataBinding.etLoginPhoneNum.text.toString()
        if (!AccountSdkLoginUIUtil.isPhoneNumLegal(this, areaCode, phone)) {
            return
        }
        // As with authorize, the SMS request only goes out through the agreement prompt's
        // callback.
        accountSdkRuleViewModel.showAgreeTip(this) {
            sendSmsCode()
        }
    }

    private fun sendSmsCode() {
        val viewModel = loginViewModel
        // The phone field is read again instead of reusing the checked value, so the number sent
        // is whatever the field holds when the callback fires.
        viewModel.getSmsVerifyCode(this, areaCode, dataBinding.etLoginPhoneNum.text.toString())
    }

    private fun onCountDownTick(time: Long) {
        // Values are milliseconds, so 59000 shows "59s" and 999 shows "0s". The button is made
        // unclickable while counting so another code cannot be requested.
        if (time >= 0) {
            dataBinding.btnLoginGetSms.text = (time / 1000).toString() + "s"
            dataBinding.btnLoginGetSms.isClickable = false
        } else {
            // Any negative value ends the countdown and makes the button clickable again.
            dataBinding.btnLoginGetSms.setText("重新获取")
            dataBinding.btnLoginGetSms.isClickable = true
        }
    }
}
