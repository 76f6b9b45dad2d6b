/*
 * Shows an email-and-password registration screen and sends the entered credentials to the view
 * model for a password strength check. The static start method launches it with the LoginSession
 * as an extra, and initView wires the input fields, the agreement fragment, the click handlers and
 * the page analytics. Two text watchers keep mEmail and mPwd trimmed and in sync, and they enable
 * the register button only when both fields are filled. A register click checks the email, then
 * the password, then the network, and only after the user accepts the rules does
 * requestPasswordStrengthCheck run. Each button and back action also reports statistics and
 * analytics events.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailRegisterViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkMaxTextLengthFilter
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkRegisterEmailActivity :
    BaseAccountLoginActivity<AccountsdkRegisterEmailActivityBinding, AccountEmailRegisterViewModel>() {

    companion object {
        /**
         * Any screen that returns this result code makes onActivityResult empty the email field.
         */
        const val RESULT_CODE_CLEAR_EMAIL = 101

        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkRegisterEmailActivity::class.java)
            intent.putExtra("login_session", loginSession)
            // The platform refuses to start an activity from a non-Activity context, such as an
            // Application, unless FLAG_ACTIVITY_NEW_TASK is set.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    private var lastCurrentFocus: View? = null
    /**
     * Remembers the last non-null focused view, so callers get that view instead of null once
     * focus has cleared.
     */
    override fun getCurrentFocus(): View? {
        val currentFocus = super.getCurrentFocus()
        return if (currentFocus != null) {
            lastCurrentFocus = currentFocus
            currentFocus
        } else {
            lastCurrentFocus
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_register_email_activity
    }

    override val accountSdkNewTopBar: AccountSdkNewTopBar
        get() = dataBinding.accountsdkLoginTopBar

    /**
     * These hold the trimmed field text and start empty, so the register button stays disabled
     * until both watchers have seen input.
     */
    private var mPwd: String = ""
    private var mEmail: String = ""

    override fun getLoginViewModelClass(): Class<AccountEmailRegisterViewModel> {
        return AccountEmailRegisterViewModel::class.java
    }

    override fun initView(loginSession: LoginSession) {
        // FLAG_SECURE blocks screenshots and screen recording of the password screen, but only
        // when logging is set to NONE.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        accountSdkNewTopBar.setTitle(R.string.accountsdk_title_email_register)
        AccountStatisApi.accessPageStatics(
            this,
            "8",
            loginSession.fromScene,
            "C8A1L1"
        )

        // Limits the password input with the shared max-length filter, configured with 16.
        dataBinding.etRegisterEmailPassword.filters = arrayOf<InputFilter>(
            AccountSdkMaxTextLengthFilter(
                this,
                16,
                true
            )
        )
        dataBinding.etRegisterEmailPassword.transformationMethod =
            PasswordTransformationMethod()
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Adds the agreement fragment only if its container is empty, so a recreated activity that
        // restored the fragment does not get a second copy. commitAllowingStateLoss still commits
        // after the state has been saved and accepts that the change may be lost.
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
            beginTransaction.add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
        }
        beginTransaction.commitAllowingStateLoss()

        accountSdkNewTopBar.setOnBackClickListener { view -> onBackClick(view) }
        accountSdkNewTopBar.setOnRightTitleClickListener { view -> onHelpClick(view) }
        dataBinding.btnLogin.setOnClickListener { view -> onLoginClick(view) }

        dataBinding.ivRegisterEmailPassword.setOnCheckedChangeListener { _, isChecked ->
            AccountSdkLoginUIUtil.setPwdVisible(isChecked, dataBinding.etRegisterEmailPassword)
        }
        dataBinding.btnRegisterEmail.setOnClickListener { view -> onRegisterClick(view) }
        dataBinding.etRegisterEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                mEmail = dataBinding.etRegisterEmail.text.toString().trim { p -> p <= ' ' }
                AccountSdkLoginUIUtil.setButtonState(
                    mEmail.isNotEmpty() && mPwd.isNotEmpty(),
                    dataBinding.btnRegisterEmail
                )

                // Emptying the email also wipes the password. That setText fires the password
                // watcher, which resets mPwd to "" and disables the button again.
                if (TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mPwd)) {
                    dataBinding.etRegisterEmailPassword.setText("")
                }
            }

        })
        dataBinding.etRegisterEmailPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Uses the same trimming as the email, so a password made only of spaces counts as
                // empty and keeps the button disabled.
                mPwd = dataBinding.etRegisterEmailPassword.text.toString().trim { p -> p <= ' ' }
                AccountSdkLoginUIUtil.setButtonState(
                    mEmail.isNotEmpty() && mPwd.isNotEmpty(),
                    dataBinding.btnRegisterEmail
                )
            }

        })
        // Records the page visit with the current agreement state and the session's firstPage
        // value.
        AccountAnalytics.accessPage(
            accessPage
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
                .firstPage(loginSession.firstPage)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so the request code does not matter.
        if (resultCode == RESULT_CODE_CLEAR_EMAIL) {
            dataBinding.etRegisterEmail.setText("")
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes the activity first, and the events below still fire
        // afterwards. "key_back" tells the hardware back key apart from the top bar's "back".
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(
            ScreenName.EMAIL_REGISTER,
            "key_back",
            accountSdkRuleViewModel.isAgreed()
        )
        AccountStatisApi.requestStatics(
            this,
            SceneType.FULL_SCREEN,
            "8",
            "2",
            "C8A2L1S3"
        )
    }

    private fun onBackClick(view: View) {
        AccountAnalytics.userClickInFullScreen(
            ScreenName.EMAIL_REGISTER,
            "back",
            accountSdkRuleViewModel.isAgreed()
        )
        AccountStatisApi.requestStatics(
            this,
            SceneType.FULL_SCREEN,
            "8",
            "2",
            "C8A2L1S3"
        )
        finish()
    }

    fun onHelpClick(view: View) {
        AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL_REGISTER, "help")
        AccountSdkHelpCenterActivity.start(this, pageTag(), mEmail)
    }

    /**
     * The login button only finishes this screen and returns to the one that opened it.
     */
    private fun onLoginClick(view: View) {
        AccountStatisApi.requestStatics(
            this,
            SceneType.FULL_SCREEN,
            "8",
            "2",
            "C8A2L1S4"
        )

        AccountAnalytics.userClickInFullScreen(
            ScreenName.EMAIL_REGISTER,
            "login",
            accountSdkRuleViewModel.isAgreed()
        )

        finish()
    }

    private fun onRegisterClick(view: View) {
        AccountAnalytics.userClickInFullScreen(
            ScreenName.EMAIL_REGISTER,
            "register",
            accountSdkRuleViewModel.isAgreed()
        )
        forceCloseKeyboard()
        // The checks short-circuit in order: email, then password, then network, and a failing
        // check stops the later ones.
        if (AccountSdkLoginUIUtil.isEmailLegal(this, mEmail)
            && AccountSdkLoginUIUtil.isPwdLegal(this, mPwd, false)
            && AccountSdkLoginUtil.canNetWording(this, true)
        ) {
            // Runs the password strength request once the user has agreed to the rules
            accountSdkRuleViewModel.showAgreeTip(
                this,
                true
            ) { requestPasswordStrengthCheck() }
        }
    }

    /**
     * Sends the submit statistic, then asks the view model to rate the current mEmail and mPwd.
     * The outcome is handled through the view model, not here.
     */
    private fun requestPasswordStrengthCheck() {
        AccountStatisApi.requestStatics(
            this,
            SceneType.FULL_SCREEN,
            "8",
            "2",
            "C8A2L1S1"
        )
        loginViewModel.requestIsPasswordStrong(this, mEmail, mPwd)
    }

    /**
     * The page tag 8 matches the "8" sent with every statistics call above and is passed to the
     * help center.
     */
    override fun pageTag(): Int {
        return 8
    }

    override fun exitPage(): Int {
        return 1
    }
}
