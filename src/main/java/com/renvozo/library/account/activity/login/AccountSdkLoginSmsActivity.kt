/*
 * Runs SMS login in one activity by swapping the phone-input fragment and the code-verify fragment
 * inside R.id.fragment_content. The view model drives the swaps: a verify-phone bean moves the
 * screen to the verify fragment, and a bind failure moves it back to input. The top-bar back
 * button and the hardware back key both go through onBackAction, which lets the current fragment
 * consume the key first and then logs analytics. onBackPressed only leaves the activity from the
 * input screen. On a first page, the slogan background and the close/back icon are switched to
 * match the screen shown.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsActivityBinding
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.LoginSession

/**
 * AccountSdkLoginSmsActivity 接口手机号 登录注册界面
 *
 */
class AccountSdkLoginSmsActivity : BaseAccountLoginActivity<AccountsdkLoginSmsActivityBinding, AccountSdkSmsViewModel>() {
    /**
     * Looks up the fragment now in the container on each read, so it is false before the first
     * commit because a null fragment is not the input fragment.
     */
    private val smsInputFragmentShowing: Boolean
        get() {
            val fragment = supportFragmentManager.findFragmentById(R.id.fragment_content)
            return fragment is NewAccountSdkSmsInputFragment
        }

    override val backgroundView: ImageView
        get() = dataBinding.ivSloganBg

    override fun getLoginViewModelClass(): Class<AccountSdkSmsViewModel> = AccountSdkSmsViewModel::class.java

    override fun getLayoutId(): Int = R.layout.accountsdk_login_sms_activity

    public override fun initView(loginSession: LoginSession) {
        if (!accessPage.isFirstPage()) {
            dataBinding.accountsdkLoginTopBar.setTitle(R.string.account_title_sms_login)
        }
        // The view model gets the session before the observers below are attached and before the
        // first toggleFragment call shows the input screen.
        loginViewModel.init(this, loginSession)
        loginViewModel.accountSdkRuleViewModel = accountSdkRuleViewModel
        loginViewModel.showKeyboard = false
        (loginViewModel as AccountSdkSmsViewModel).verifyPhoneDataBeanLiveData
            .observe(
                this
            ) { bean: AccountSdkVerifyPhoneDataBean? ->
                toggleFragment(
                    bean
                )
            }
        // A bind failure ignores the emitted code and always returns to the input screen.
        loginViewModel.bindFailLiveData
            .observe(this) { o: Int? ->
                toggleFragment(
                    null
                )
            }
        AccountStatisApi.accessPageStatics(this, "4", loginSession.fromScene, "C4A1L1")

        // Mirrors the hardware back key: onBackPressed runs only when neither the current fragment
        // nor onBackAction consumes the action, and the latter returns true only in the fragment
        // case.
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener { v: View? ->
            if (!onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                onBackPressed()
            }
        }
        if (AccountSdkUiManager.isShowFAQIcon()) {
            dataBinding.accountsdkLoginTopBar.setOnRightBtnClickListener(
                AccountSdkUiManager.getTopHelpIconResId()
            ) { view: View? ->
                if (smsInputFragmentShowing) {
                    AccountAnalytics.userClickInFullScreen(ScreenName.SMS, "help", accountSdkRuleViewModel.isAgreed())
                } else {
                    AccountAnalytics.userClickInFullScreen(ScreenName.SMS_VERIFY, "help")
                }
                // The help center gets the entered number, with area code "86" and an empty phone
                // number when phoneExtra or either field is null.
                AccountSdkHelpCenterActivity.start(
                    this,
                    pageTag(), loginViewModel.phoneExtra?.areaCode ?: "86", loginViewModel.phoneExtra?.phoneNumber ?: ""
                )
            }
        }

        // The input screen is always the starting screen, shown only after all listeners are set.
        toggleFragment(null)
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()))
    }

    /**
     * From the verify screen, back returns to the input screen instead of closing, so the activity
     * can only be left from the input screen.
     */
    override fun onBackPressed() {
        if (smsInputFragmentShowing) {
            super.onBackPressed()
        } else {
            toggleFragment(null)
        }
    }

    /**
     * Only whether the bean is null matters here: null shows the input screen and non-null shows
     * the verify screen; the bean's content is not read.
     */
    private fun toggleFragment(accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?) {
        val transaction = supportFragmentManager.beginTransaction()
        if (accountSdkVerifyPhoneDataBean == null) {
            // Pops synchronously before the replace, so the verify entry added below is removed
            // and repeated toggles never stack more than one entry.
            supportFragmentManager.popBackStackImmediate()
            transaction.replace(R.id.fragment_content, NewAccountSdkSmsInputFragment.newInstance())

            if (accessPage.isFirstPage()) {
                dataBinding.ivSloganBg.visibility = View.VISIBLE
                dataBinding.accountSloganView.visibility = View.VISIBLE
                dataBinding.accountsdkLoginTopBar.setLeftImageResource(AccountSdkUiManager.getTopBarCloseResId())
            }

            // On the input screen the go-back icon is hidden unless showCanGoBackIcon() allows it;
            // the verify branch shows it under the same condition so the user can return.
            if (!showCanGoBackIcon()) {
                dataBinding.accountsdkLoginTopBar.hideGoBackIcon()
            }
        } else {
            if (accessPage.isFirstPage()) {
                dataBinding.ivSloganBg.visibility = View.GONE
                dataBinding.accountSloganView.visibility = View.GONE
                dataBinding.accountsdkLoginTopBar.setLeftImageResource(AccountSdkUiManager.getTopBarBackIconResId())
            }

            if (!showCanGoBackIcon()) {
                dataBinding.accountsdkLoginTopBar.showGoBackIcon()
            }
            // Clears any earlier error text so it does not carry onto the new verify screen.
            loginViewModel.errorLiveData.setValue("")
            val fragment = NewAccountSdkSmsVerifyFragment.newInstance()
            AccountAnalytics.accessPage(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_VERIFY))
            // Throws if loginSession is null at this point.
            AccountStatisApi.accessPageStatics(this, "4", loginSession!!.fromScene, "C4A1L2")
            transaction.replace(R.id.fragment_content, fragment)
            // The back-stack entry is what popBackStackImmediate removes when toggling back to
            // input.
            transaction.addToBackStack(null)
        }
        // Allows state loss because LiveData callbacks may call this after the activity state is
        // saved.
        transaction.commitAllowingStateLoss()
    }

    override fun pageTag(): Int {
        return 4
    }

    /**
     * Back is always consumed by returning true, whether a fragment handled it or onBackPressed
     * ran.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val intercept = onBackAction(keyCode, event)
                if (!intercept) {
                    onBackPressed()
                }

                return true
            }
            else -> {
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_content)
        if (fragment is OnKeyDownHandler) {
            if (fragment.onKeyDown(keyCode, event)) {
                return true
            }
        }
        // A real key event with a nonzero downTime logs "key_back"; the top-bar path passes a null
        // event and logs "back".
        val value = if (event != null && event.downTime != 0L) "key_back" else "back"
        if (smsInputFragmentShowing) {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "4", "2", "C4A2L1S5")
            AccountAnalytics.userClickInFullScreen(ScreenName.SMS, value, accountSdkRuleViewModel.isAgreed())
        } else {
            // Leaving the verify screen on a first page restores the slogan views and close icon
            // before the input screen returns.
            if (!smsInputFragmentShowing && accessPage.isFirstPage()) {
                dataBinding.ivSloganBg.visibility = View.VISIBLE
                dataBinding.accountSloganView.visibility = View.VISIBLE
                dataBinding.accountsdkLoginTopBar.setLeftImageResource(
                    AccountSdkUiManager.getTopBarCloseResId()
                )
            }
            AccountAnalytics.userClickInFullScreen(ScreenName.SMS_VERIFY, value)
        }

        // Returning false tells both callers to go on to onBackPressed.
        return false
    };

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            val application = application
            return object : ViewModelProvider.AndroidViewModelFactory(application) {
                /**
                 * Requests for AccountSdkSmsViewModel build AccountSdkSmsLoginViewModel instead,
                 * and other classes pass through; the unchecked cast to T needs the substitute to
                 * be assignable to the requested class.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return super.create(
                        when (modelClass) {
                            AccountSdkSmsViewModel::class.java -> {
                                AccountSdkSmsLoginViewModel::class.java

                            }
                            else -> {
                                modelClass
                            }

                        }) as T
                }
            }
        }

    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginSmsActivity::class.java)
            // The session is passed under the "login_session" key.
            intent.putExtra("login_session", loginSession)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context such as an Application.
            if (context !is Activity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
