/*
 * Runs the full-screen email and password login screen. start builds the launch intent, and
 * initView then adapts margins to the screen height, wires the top bar, the password toggle and
 * the register, forgot-password and login buttons, and installs the agreement and optional
 * platform-login fragments. Text watchers keep the trimmed mEmail and mPwd in step with the two
 * input fields and enable the login button only when both are non-empty. Pressing login checks
 * both values and passes the emailLogin call to the agreement view model as a callback.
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
import android.widget.ImageView
import app.AppContextHolder
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginEmailActivityBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountBindingAdapter
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkMaxTextLengthFilter
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView
import dimen.DimenConverter

class AccountSdkLoginEmailActivity :
    BaseAccountLoginActivity<AccountsdkLoginEmailActivityBinding, AccountEmailLoginViewModel>(),
    View.OnClickListener {

    companion object {

        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            Intent(context, AccountSdkLoginEmailActivity::class.java).also {
                // The extra holds the result of clone(UI.FULL_SCREEN), not the session object that
                // was passed in.
                it.putExtra("login_session", loginSession.clone(UI.FULL_SCREEN))
                // Starting an activity from a non-Activity context, such as the application
                // context, needs FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                if (context !is Activity) {
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(it)
            }
        }
    }

    /**
     * Trimmed email text, written only by the email field's watcher and read by login and help.
     */
    private var mEmail = ""
    /**
     * Trimmed password, written only by the password field's watcher; it also becomes empty when
     * the email watcher clears the password field.
     */
    private var mPwd = ""

    private var lastCurrentFocus: View? = null

    /**
     * When no view holds focus, this returns the last non-null focus seen, so callers still get
     * the view that was focused most recently.
     */
    override fun getCurrentFocus(): View? {
        return if (super.getCurrentFocus() != null) {
            super.getCurrentFocus().also {
                lastCurrentFocus = it
            }
        } else {
            lastCurrentFocus
        }
    }

    override fun pageTag() = 7

    override fun getLayoutId() = R.layout.accountsdk_login_email_activity
    override fun getLoginViewModelClass() = AccountEmailLoginViewModel::class.java

    override fun initView(loginSession: LoginSession) {
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            // Screenshots and screen recording are blocked only when the log level is NONE; any
            // debug level leaves capture allowed.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        val mDisplayMetrics = resources.displayMetrics
        // Height is in dp, for example 1600 px at density 2.75 gives about 582 dp and takes the
        // first branch, while 1920 px at density 3.0 gives 640 dp and takes the second branch with
        // 24 dp margins.
        val screenHeightDp = mDisplayMetrics.heightPixels / mDisplayMetrics.density
        // 不同屏幕适配处理
        if (screenHeightDp < 640) {
            dataBinding.apply {
                AccountBindingAdapter.setMarginTop(etLoginEmail, DimenConverter.dpToPx(AppContextHolder.context, 6f).toFloat())
                AccountBindingAdapter.setMarginBottom(flyPlatformLogin, DimenConverter.dpToPx(AppContextHolder.context, 16f).toFloat())
                AccountBindingAdapter.setMarginBottom(fragmentAgreeRuleContent, DimenConverter.dpToPx(AppContextHolder.context, 16f).toFloat())
            }
        } else if (screenHeightDp < 700) {
            dataBinding.apply {
                AccountBindingAdapter.setMarginBottom(flyPlatformLogin, DimenConverter.dpToPx(AppContextHolder.context, 24f).toFloat())
                AccountBindingAdapter.setMarginBottom(fragmentAgreeRuleContent, DimenConverter.dpToPx(AppContextHolder.context, 24f).toFloat())
            }
        }
        // 非首个页面时显示标题
        if (!accessPage.isFirstPage()) {
            dataBinding.accountsdkLoginTopBar.setTitle(R.string.account_title_email_login)
        }

        // Registered before setText below, so filling in the session's email fires the watcher and
        // sets mEmail.
        addTextChangedListener()

        //统计
        AccountStatisApi.accessPageStatics(this, "9", loginSession.fromScene, "C9A1L1")

        dataBinding.etLoginEmail.setText(loginSession.email)
        // Puts the cursor after the prefilled email; text!! assumes the field always returns an
        // Editable.
        dataBinding.etLoginEmail.setSelection(dataBinding.etLoginEmail.text!!.length)

        //限定输入框长度
        dataBinding.etLoginEmailPassword.filters = arrayOf<InputFilter>(AccountSdkMaxTextLengthFilter(this,
                16,
                true))

        //事件处理
        dataBinding.etLoginEmailPassword.transformationMethod = PasswordTransformationMethod()
        // post defers the focus request until after initView has returned and the view is
        // attached, so it is not overridden by the initial focus.
        dataBinding.etLoginEmailPassword.post {
            // 邮箱已填写时直接聚焦密码框
            if (dataBinding.etLoginEmail.text!!.isNotEmpty()) {
                dataBinding.etLoginEmailPassword.requestFocus()
            }
        }

        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            onTopBarBackClick()
        }

        // The help button is attached only when the FAQ icon is enabled.
        if (AccountSdkUiManager.isShowFAQIcon()) {
            dataBinding.accountsdkLoginTopBar.setOnRightBtnClickListener(AccountSdkUiManager.getTopHelpIconResId()) {
                onHelpClick()
            }
        }

        dataBinding.ivLoginEmailPassword.setOnCheckedChangeListener { _, isChecked ->
            AccountSdkLoginUIUtil.setPwdVisible(isChecked, dataBinding.etLoginEmailPassword)
        }

        dataBinding.btnRegister.setOnClickListener { view ->
            onRegisterClick(view, loginSession)
        }

        dataBinding.btnForget.setOnClickListener {
            onForgetPasswordClick()
        }

        // Login goes through this activity's onClick, which dispatches on the view id.
        dataBinding.btnLoginEmail.setOnClickListener(this)

        // Page access is reported together with whether the rules are currently agreed.
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()))

        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the price of losing it if that state is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()

        // The platform login fragment is added only when platform login comes first; otherwise
        // fly_platform_login stays empty.
        if (AccountSdkConfig.isPlatformFirst()) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fly_platform_login, AccountPlatformExpandableFragment.newInstance(loginSession))
                .commitAllowingStateLoss()
        }

        addTextChangedListener()
    }

    override val accountSdkNewTopBar: AccountSdkNewTopBar
        get() = dataBinding.accountsdkLoginTopBar

    override fun exitPage(): Int {
        return 0
    }

    override val accountSloganView: AccountSloganView
        get() = dataBinding.accountSloganView

    override val backgroundView: ImageView
        get() = dataBinding.ivSloganBg

    override fun onBackPressed() {
        // super runs first, so the statistics below are recorded while the activity is already
        // going back.
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "key_back", accountSdkRuleViewModel.isAgreed())
        AccountStatisApi.requestStatics(
            this@AccountSdkLoginEmailActivity,
            SceneType.FULL_SCREEN,
            "9",
            "2",
            "C9A2L1S3"
        )
    }

    private fun onTopBarBackClick() {
        // Unlike the system back key, this reports "back" and then calls finish itself.
        AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "back", accountSdkRuleViewModel.isAgreed())
        AccountStatisApi.requestStatics(
            this@AccountSdkLoginEmailActivity,
            SceneType.FULL_SCREEN,
            "9",
            "2",
            "C9A2L1S3"
        )
        finish()
    }

    private fun onRegisterClick(view: View, loginSession: LoginSession) {
        AccountSdkRegisterEmailActivity.start(view.context, loginSession)
    }

    private fun onForgetPasswordClick() {
        // Sends the raw field text, so surrounding spaces are kept here, unlike mEmail.
        AccountSdkLoginUtil.forgetPwd(this, "", "", dataBinding.etLoginEmail.text.toString())
    }

    private fun onHelpClick() {
        forceCloseKeyboard() // 关闭键盘
        AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "help", accountSdkRuleViewModel.isAgreed())
        // The help center receives this page's tag and the trimmed email.
        AccountSdkHelpCenterActivity.start(this, pageTag(), mEmail)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_login_email -> {
                forceCloseKeyboard() // 关闭键盘
                AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "login", accountSdkRuleViewModel.isAgreed())
                AccountStatisApi.requestStatics(this,
                    SceneType.FULL_SCREEN,
                    "9",
                    "2",
                    "C9A2L1S1")

                // && short-circuits, so the password check runs only after the email passes.
                if (AccountSdkLoginUIUtil.isEmailLegal(this, mEmail) &&
                    AccountSdkLoginUIUtil.isPwdLegal(this, mPwd, true)
                ) {
                    // Login is not called directly; it is handed to showAgreeTip as the callback.
                    accountSdkRuleViewModel.showAgreeTip(this) {
                        loginViewModel.emailLogin(this, mEmail, mPwd, null, false)
                    }
                }
            }
            else -> {}
        }
    }

    fun addTextChangedListener() {
        dataBinding.etLoginEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                mEmail = s.toString().trim { it <= ' ' }
                //设置登录按钮状态
                if (TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mPwd)) {
                    dataBinding.etLoginEmailPassword.setText("")
                }
                // The button is enabled only when both values are non-empty, for example email "a"
                // with password "" leaves it disabled.
                AccountSdkLoginUIUtil.setButtonState(mEmail.isNotEmpty() && mPwd.isNotEmpty(),
                    dataBinding.btnLoginEmail)
            }
        })

        dataBinding.etLoginEmailPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Same trimming as the email, so a password of only spaces counts as empty and
                // keeps the button disabled.
                mPwd = s.toString().trim { it <= ' ' }
                AccountSdkLoginUIUtil.setButtonState(mEmail.isNotEmpty() && mPwd.isNotEmpty(),
                    dataBinding.btnLoginEmail)
            }
        })
    }
}
