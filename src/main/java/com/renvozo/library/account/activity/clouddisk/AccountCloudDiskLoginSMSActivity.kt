/*
 * Runs the cloud-disk SMS login screen for a mainland phone number and hands validated input to
 * AccountSdkSmsLoginViewModel. Both buttons check the number with AccountSdkLoginUIUtil and then
 * go through the rule view model's agree tip, so the view model is called only after that prompt.
 * A countdown LiveData from the view model sets the get-code button's label and whether it can be
 * clicked. The keyboard closes on pause and reopens on resume, and mShowKeyboard carries that
 * state between the two calls.
 */
package com.renvozo.library.account.activity.clouddisk

import android.widget.EditText
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskSmsLoginBinding
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession

/**
 * 云盘专用短信登陆页面
 *
 * @see AccountSdkSmsLoginViewModel
 */
class AccountCloudDiskLoginSMSActivity : BaseCloudDiskLoginActivity<AccountSdkSmsLoginViewModel>(), AccountSdkCaptchaUtil.OnKeyboardCallback {
    /**
     * Set by hideKeyboard from the close call's result and cleared by showKeyboard; true means the
     * keyboard was closed on pause and should reopen on resume.
     */
    private var mShowKeyboard = false
    /**
     * Country calling code used for every number check and request on this page, with no way to
     * change it here.
     */
    private val areaCode = "86"
    private lateinit var dataBinding: ActivityAccountCloudDiskSmsLoginBinding

    override fun pageTag(): Int {
        return 17
    }

    override fun exitPage(): Int {
        return 0
    }

    override fun getLoginViewModelClass(): Class<AccountSdkSmsLoginViewModel> {
        return AccountSdkSmsLoginViewModel::class.java
    }

    override fun hideKeyboard() {
        val focus = currentFocus
        if (focus is EditText && !mShowKeyboard) {
            // Because of the !mShowKeyboard guard, a second hide before the next show keeps the
            // earlier result instead of overwriting it.
            mShowKeyboard = AccountSdkKeyboardManager.forceCloseKeyboard(this, focus as EditText)
        }
    }

    override fun showKeyboard() {
        val focus = currentFocus
        if (focus is EditText && mShowKeyboard) {
            val editText: EditText = focus as EditText
            // Opening is posted 100 ms later on the focused view instead of running at once.
            focus.postDelayed({
                AccountSdkKeyboardManager.forceOpenKeyboard(
                    this@AccountCloudDiskLoginSMSActivity,
                    editText
                )
            }, 100)
        }
        // Cleared whether or not a reopen was scheduled, so each hide leads to at most one reopen.
        mShowKeyboard = false
    }

    override fun initView(loginSession: CloudDiskLoginSession) {
        // Built by reflection from the session's class, so that class needs a no-argument
        // constructor and must be a CloudDiskModel, or the cast throws.
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance() as CloudDiskModel
        dataBinding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_account_cloud_disk_sms_login
        )
        dataBinding.smallScreen=isSmallScreen()
        initCommonView(dataBinding.commonCloudDisk, dataBinding.ivSloganBg, loginSession)
        dataBinding.commonCloudDisk.accountSdkNewTopBar.setOnBackClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("back")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed())
            )
            finish()
        }
        dataBinding.btnLoginQuick.setOnClickListener {
            AccountAnalytics.userClick(
                accessPage.elementName("login_auth")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed())
            )
            //verify phone number and sms code, then log in
            val phone = dataBinding.etLoginPhoneNum.text.toString()
            val pwd = dataBinding.etLoginPhonePassword.text.toString()
            if (AccountSdkLoginUIUtil.isPhoneNumLegal(this, areaCode, phone)) {
                // The code must be exactly four characters. For example, a six-digit entry shows
                // the toast and returns before the agree tip.
                if (pwd.length != 4) {
                    showToast("请输入4位验证码")
                    return@setOnClickListener
                }
                accountSdkRuleViewModel.showAgreeTip(this) {
                    val bean = AccountSdkVerifyPhoneDataBean()
                    bean.phoneCC = areaCode
                    bean.phoneNum = phone
                    // Verification starts only inside the agree-tip callback, and the trailing
                    // lambda passed to startVerify is empty.
                    loginViewModel.startVerify(this, bean, pwd, this) {}
                }
            }
        }
        dataBinding.btnLoginGetSms.setOnClickListener {
            //send sms
            AccountAnalytics.userClick(
                accessPage.elementName("get")
                    .agreePolicy(accountSdkRuleViewModel.isAgreed())
            )
            val phone = dataBinding.etLoginPhoneNum.text.toString()
            if (AccountSdkLoginUIUtil.isPhoneNumLegal(this, areaCode, phone)) {
                accountSdkRuleViewModel.showAgreeTip(this) {
                    loginViewModel.gotoVerify(this, areaCode, dataBinding.etLoginPhoneNum.text.toString(), this)
                }
            }
        }

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(
            R.id.fragment_agree_rule_content,
            AccountAgreeRuleFragment()
        )
        transaction.commitAllowingStateLoss()

        // A value of zero or more is milliseconds left, shown in whole seconds, so 59500 shows 59
        // and the button cannot be clicked. Any negative value ends the countdown and re-enables
        // the button with the request-again text.
        loginViewModel.countDownTimerLiveData.observe(this) { millisUntilFinished ->
            if (millisUntilFinished >= 0) {
                dataBinding.btnLoginGetSms.text = resources.getString(
                    R.string.accountsdk_count_down_seconds,
                    millisUntilFinished / 1000
                )
                dataBinding.btnLoginGetSms.isClickable = (false)
            } else {
                dataBinding.btnLoginGetSms.text = resources.getString(R.string.accountsdk_login_request_again)
                dataBinding.btnLoginGetSms.isClickable = true
            }
        }

        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()))
    }

    override fun onBackPressed() {
        // The key-back click is logged after super.onBackPressed, with the agreement state at that
        // moment.
        super.onBackPressed()
        AccountAnalytics.userClick(
            accessPage.elementName("key_back")
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
        )
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        showKeyboard()
    }
}
