/*
 * Drives a full-screen login screen where the user signs in with area code, phone number and
 * password, all bound through a data-binding layout. initView prefills the area code, wires the
 * fields, top bar and fragments, and records page statistics. Text watchers on both inputs call
 * setButtonEnable, which recomputes the login button state and phone-length filters on every edit.
 * Tapping login closes the keyboard and passes startLogin to the agreement view model, and
 * startLogin validates the inputs before handing them to the phone view model. The area-code
 * picker returns through onActivityResult with request code REQ_CODE_COUNTRY_CODE.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.fragment.app.commit
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountPhoneViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginPhoneActivityBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkMaxTextLengthFilter
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

/**
 * Phone-and-password login page; the base class supplies dataBinding, loginViewModel,
 * accountSdkRuleViewModel and accessPage, and this class only fills in the page-specific views and
 * flow.
 */
class AccountSdkLoginPhoneActivity :
        BaseAccountLoginActivity<AccountsdkLoginPhoneActivityBinding, AccountPhoneViewModel>(),
        View.OnClickListener {

    /**
     * Sets up the page once per launch; setButtonEnable(false) runs before the watchers are
     * attached, so the initial button state comes from whatever text is already in the fields.
     */
    public override fun initView(loginSession: LoginSession) {
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            // FLAG_SECURE makes the system block screenshots and screen recording of this window;
            // it is only set when logging is fully off.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // On any page other than the first, the top bar shows the password-login title instead of
        // its default.
        if (!accessPage.isFirstPage()) {
            dataBinding.accountsdkLoginTopBar.setTitle(R.string.account_title_password_login)
        }

        //统计进入页面次数
        AccountStatisApi.accessPageStatics(
                this,
                "3",
                loginSession.fromScene,
                "C3A1L1"
        )
        //根据传入的"areaCode"预先填写区号
        val phoneExtra = loginSession.phoneExtra
        // A prefilled area code is shown with exactly one leading plus, so "86" becomes "+86" and
        // "+852" is kept as is.
        if (phoneExtra != null) {
            val areaCode = phoneExtra.areaCode
            if (!TextUtils.isEmpty(areaCode)) {
                if (areaCode!!.startsWith("+")) {
                    dataBinding.tvLoginPhoneAreacode.text = areaCode
                } else {
                    dataBinding.tvLoginPhoneAreacode.text = "+%s".format(areaCode)
                }
            }
        }
        // Moves the cursor to the end of any prefilled phone number.
        dataBinding.etLoginPhoneNum.setSelection(dataBinding.etLoginPhoneNum.text!!.length)
        dataBinding.etLoginPhonePassword.setText("")
        // Replaces every existing filter on the password field with one length filter set to 16.
        dataBinding.etLoginPhonePassword.filters = arrayOf<InputFilter>(
                AccountSdkMaxTextLengthFilter(
                        this,
                        16,
                        true
                )
        )
        dataBinding.etLoginPhonePassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AccountSdkKeyboardManager.closeKeyboard(this)
                return@setOnEditorActionListener true
            }
            false
        }
        dataBinding.etLoginPhonePassword.transformationMethod =
                PasswordTransformationMethod()
        // The focus request is posted so it runs after the view is attached; it is skipped on
        // HONOR devices and on SDK 35, so those builds keep default focus.
        if (!"HONOR".equals(Build.MANUFACTURER, ignoreCase = true) && Build.VERSION.SDK_INT != 35) {
            //已填写手机号时聚焦密码输入框，否则聚焦手机号输入框
            dataBinding.etLoginPhonePassword.post {
                if (dataBinding.etLoginPhoneNum.text!!.isNotEmpty()) {
                    dataBinding.etLoginPhonePassword.requestFocus()
                } else {
                    dataBinding.etLoginPhoneNum.requestFocus()
                }
            }
        }
        // Top-bar back logs the click with the current agreement state, then closes the page.
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            AccountAnalytics.userClickInFullScreen(
                    ScreenName.PASSWORD,
                    "back",
                    accountSdkRuleViewModel.isAgreed()
            )
            AccountStatisApi.requestStatics(
                    this@AccountSdkLoginPhoneActivity,
                    SceneType.FULL_SCREEN,
                    "3",
                    "2",
                    "C3A2L1S4"
            )
            finish()
        }
        //打开帮助
        if (AccountSdkUiManager.isShowFAQIcon()) {
            // The help button only exists when the UI manager enables the FAQ icon.
            dataBinding.accountsdkLoginTopBar.setOnRightBtnClickListener(
                    AccountSdkUiManager.getTopHelpIconResId()
            ) {
                AccountAnalytics.userClickInFullScreen(
                        ScreenName.PASSWORD,
                        "help",
                        accountSdkRuleViewModel.isAgreed()
                )
                val areaCodeTxt = dataBinding.tvLoginPhoneAreacode.text
                // A null area-code label falls back to "+86", and the plus is stripped, so "+852"
                // is sent as "852".
                val areaCode = (areaCodeTxt?.toString() ?: "+86").replace(
                        "+", ""
                ).trim()
                val phone = dataBinding.etLoginPhoneNum.text.toString().trim()
                // pageTag() is passed so the help center receives this page's tag.
                AccountSdkHelpCenterActivity.start(this, pageTag(), areaCode, phone)
            }
        }
        dataBinding.tvLoginPhoneAreacode.setOnClickListener(this)
        dataBinding.ivLoginPhonePassword.setOnCheckedChangeListener { _, isChecked ->
            AccountSdkLoginUIUtil.setPwdVisible(
                    isChecked,
                    dataBinding.etLoginPhonePassword
            )
        }
        dataBinding.btnLogin.setOnClickListener(this)
        setButtonEnable(false)
        addTextChangedListener()
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()))
        // allowStateLoss lets the commit proceed even after state has been saved instead of
        // throwing, at the cost of the change possibly not being restored.
        supportFragmentManager.commit(allowStateLoss = true) {
            replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
        }
        // The expandable platform-login fragment is only added when the config puts platform login
        // first.
        if (AccountSdkConfig.isPlatformFirst()) {
            supportFragmentManager.commit(allowStateLoss = true) {
                replace(R.id.fly_platform_login, AccountPlatformExpandableFragment.newInstance(loginSession))
            }
        }
    }

    /**
     * Tag value also forwarded to the help center from the top-bar help button.
     */
    override fun pageTag(): Int {
        return 5
    }

    public override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_phone_activity
    }

    override val accountSdkNewTopBar: AccountSdkNewTopBar
        get() = dataBinding.accountsdkLoginTopBar

    override val accountSloganView: AccountSloganView
        get() = dataBinding.accountSloganView

    override val backgroundView: ImageView
        get() = dataBinding.ivSloganBg

    public override fun getLoginViewModelClass(): Class<AccountPhoneViewModel> {
        return AccountPhoneViewModel::class.java
    }

    public override fun exitPage(): Int {
        return 0
    }

    /**
     * Handles the area-code picker result; anything other than an OK result with data is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_COUNTRY_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns its choice as a serializable extra, and a missing bean leaves the
            // current code untouched.
            val mobileCodeBean = data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
            if (mobileCodeBean != null) {
                val areaCode = mobileCodeBean.code
                // Only the label and phone filters are refreshed here; the watchers sit on the
                // edit fields, so this change alone does not recompute the button state.
                dataBinding.tvLoginPhoneAreacode.text = "+%s".format(areaCode)
                AccountSdkLoginUIUtil.setPhoneFilters(
                        this,
                        areaCode,
                        dataBinding.etLoginPhoneNum
                )
            }
        }
    }

    /**
     * System back runs the default back handling first, then logs the same statistics as the
     * top-bar back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(
                ScreenName.PASSWORD,
                "key_back",
                accountSdkRuleViewModel.isAgreed()
        )
        AccountStatisApi.requestStatics(
                this@AccountSdkLoginPhoneActivity,
                SceneType.FULL_SCREEN,
                "3",
                "2",
                "C3A2L1S4"
        )
    }

    /**
     * Dispatches by view id; only the area-code label and the login button are registered with
     * this listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login_phone_areacode -> {
                AccountAnalytics.userClickInFullScreen(
                        ScreenName.PASSWORD,
                        "area_code",
                        accountSdkRuleViewModel.isAgreed()
                )
                AccountStatisApi.requestStatics(
                        this@AccountSdkLoginPhoneActivity,
                        SceneType.FULL_SCREEN,
                        "3",
                        "2",
                        "C3A2L1S2"
                )
                val intent = Intent(this, AccountSdkMobilePhoneCodeActivity::class.java)
                // The result arrives in onActivityResult under REQ_CODE_COUNTRY_CODE.
                startActivityForResult(intent, REQ_CODE_COUNTRY_CODE)
            }

            R.id.btn_login -> {
                AccountAnalytics.userClickInFullScreen(
                        ScreenName.PASSWORD,
                        "login",
                        accountSdkRuleViewModel.isAgreed()
                )
                //点击登录时关闭键盘
                forceCloseKeyboard()
                AccountStatisApi.requestStatics(
                        this@AccountSdkLoginPhoneActivity,
                        SceneType.FULL_SCREEN,
                        "3",
                        "2",
                        "C3A2L1S1"
                )
                // startLogin is passed as a callback, so the rule view model decides whether and
                // when the login runs.
                accountSdkRuleViewModel.showAgreeTip(this) { startLogin() }
            }
        }
    }

    /**
     * Both fields refresh the button on every edit, but only phone edits pass true, so emptying
     * the phone number is what clears the password.
     */
    private fun addTextChangedListener() {
        dataBinding.etLoginPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    charSequence: CharSequence, start: Int,
                    count: Int, after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // With true, an emptied phone field also clears a non-empty password.
                setButtonEnable(true)
            }
        })
        dataBinding.etLoginPhonePassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Passing false here keeps a password edit from clearing itself; the clear from a
                // phone edit re-enters here through setText("") and recomputes the now-disabled
                // button.
                setButtonEnable(false)
            }
        })
    }

    /**
     * 设置登录按钮的点击事件是否可用状态
     *
     * @param clearPassword 是否清空密码
     */
    fun setButtonEnable(clearPassword: Boolean) {
        // The button is enabled only when area code, phone and password are all non-blank after
        // trimming; for example "+86", "" and "abc" disable it.
        val codeText = dataBinding.tvLoginPhoneAreacode.text
        val areaCode = (codeText?.toString() ?: "+86").replace("+", "").trim()
        val phoneNumText = dataBinding.etLoginPhoneNum.text.toString().trim()
        // This trim drops every leading or trailing character up to space, so control characters
        // are removed along with spaces.
        val passwordText = dataBinding.etLoginPhonePassword.text.toString().trim { it <= ' ' }
        AccountSdkLoginUIUtil.setButtonState(
                areaCode.isNotEmpty() && phoneNumText.isNotEmpty() && passwordText.isNotEmpty(),
                dataBinding.btnLogin
        )
        // Phone-length filters are reapplied for the current area code on every call, which keeps
        // them in step after a picker change once the user edits again.
        AccountSdkLoginUIUtil.setPhoneFilters(getActivity(), areaCode, dataBinding.etLoginPhoneNum)
        //如果清空了手机号码，那么手机密码也要清空
        if (clearPassword && TextUtils.isEmpty(phoneNumText) && !TextUtils.isEmpty(
                        passwordText
                )
        ) {
            // Clearing the password triggers the password watcher, which calls back into this
            // method with false.
            dataBinding.etLoginPhonePassword.setText("")
        }
    }

    /**
     * 开始进行手机密码登录
     */
    private fun startLogin() {
        val codeText = dataBinding.tvLoginPhoneAreacode.text
        val areaCode = (codeText?.toString() ?: "+86").replace("+", "").trim()
        val phone = dataBinding.etLoginPhoneNum.text.toString().trim()
        val password = dataBinding.etLoginPhonePassword.text.toString().trim { it <= ' ' }
        // The checks short-circuit: the password rule runs only after the phone number passes, and
        // the checks themselves report any failure through the UI util.
        if (AccountSdkLoginUIUtil.isPhoneNumLegal(this, areaCode, phone)
                && AccountSdkLoginUIUtil.isPwdLegal(this, password, true)
        ) {
            // Only valid input reaches the view model; this page does not handle the login result
            // itself.
            loginViewModel.login(this, areaCode, phone, password, null, false)
        }
    }

    companion object {
        /**
         * 选择国家与地区请求码
         */
        const val REQ_CODE_COUNTRY_CODE = 17

        /**
         * 打开手机号密码登录页
         *
         * @param context
         * @param loginSession
         */
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            // The session is cloned with UI.FULL_SCREEN before it goes into the intent.
            val intent = Intent(context, AccountSdkLoginPhoneActivity::class.java)
            intent.putExtra(
                    "login_session",
                    loginSession.clone(UI.FULL_SCREEN)
            )
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise the system rejects the start.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
