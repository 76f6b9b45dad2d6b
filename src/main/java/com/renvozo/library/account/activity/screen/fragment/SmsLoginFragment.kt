/*
 * Runs the half-screen SMS login by swapping a phone-input child and a code-verify child in
 * R.id.fragment_content. The custom factory makes any request for AccountSdkSmsViewModel build
 * AccountSdkSmsLoginViewModel instead. onViewCreated configures that model and observes it: a
 * verify-phone value shows the verify child, and a bind failure goes back to the input child.
 * Back, from either the key or the title bar, goes first to the current child if it implements
 * OnKeyDownHandler. Then the verify child returns to input, while the input child either steps
 * back through the host's fragmentTransaction or closes the activity.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.LoginSession

class SmsLoginFragment : BaseBindingAccountLoginFragment<AccountsdkLoginSmsFragmentBinding, AccountSdkSmsViewModel>(),
    OnKeyDownHandler {

    companion object {
        @JvmStatic
        fun newInstance(loginSession: LoginSession): SmsLoginFragment {
            return SmsLoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("login_session", loginSession)
                }
            }
        }
    }

    /**
     * This is the last step of back handling. If the host transaction can show other pages, it
     * goes back. Otherwise it reports the exit, hides the keyboard and finishes the activity.
     */
    private fun onBack() {
        val fragmentTransaction = fragmentTransaction
        if (fragmentTransaction != null && fragmentTransaction.canShowOthers(this)) {
            fragmentTransaction.goBack()
        } else {
            AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "4", "2", "C4A2L1S3")
            AccountSdkKeyboardManager.closeKeyboard(requireActivity())
            finishActivity()
        }
    }

    /**
     * Each read builds a new factory. Only AccountSdkSmsViewModel is redirected to
     * AccountSdkSmsLoginViewModel; every other class is created as requested.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            return object :
                ViewModelProvider.AndroidViewModelFactory(requireActivity().application) {

                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return super.create(if (modelClass == AccountSdkSmsViewModel::class.java) AccountSdkSmsLoginViewModel::class.java else modelClass) as T
                }
            }
        }

    override fun getLayoutId(): Int = R.layout.accountsdk_login_sms_fragment

    override fun getLoginViewModelClass(): Class<AccountSdkSmsViewModel> = AccountSdkSmsViewModel::class.java

    override fun pageTag(): Int = 4

    /**
     * This always returns true. For KEYCODE_BACK, onBack runs only when onBackAction returns
     * false, which happens on the input child when no child consumed the key. Any other key code
     * runs onBack directly.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || !onBackAction(keyCode, event)) {
            onBack()
            return true
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The rule view model and the scene type are assigned before init, so they are already in
        // place when init runs with the session.
        loginViewModel.accountSdkRuleViewModel = accountSdkRuleViewModel
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        loginViewModel.init(requireActivity(), loginSession)

        // The title bar's close button follows the same path as the back key, but with a null
        // event, which onBackAction reports as "back".
        dataBinding.titleView.setOnCloseListener {
            if (!onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                onBack()
            }
        }
        // Help center, prefilled with the phone number entered so far
        if (AccountSdkUiManager.isShowFAQIcon()) dataBinding.titleView.setRightButton(
            AccountSdkUiManager.getTopHelpIconResId()
        ) { v: View ->
            if (smsInputFragmentShowing) {
                AccountAnalytics.userClickInHalfScreen(ScreenName.SMS, "help", accountSdkRuleViewModel.isAgreed())
            } else {
                AccountAnalytics.userClickInHalfScreen(ScreenName.SMS_VERIFY, "help")
            }
            // If phoneExtra is null, the help center opens with area code "86" and an empty
            // number.
            AccountSdkHelpCenterActivity.start(
                v.context,
                pageTag(),
                loginViewModel.phoneExtra?.areaCode ?: "86",
                loginViewModel.phoneExtra?.phoneNumber ?: ""
            )
        }
        AccountStatisApi.accessHalfPageStatics(activity, "4", loginSession.fromScene, "C4A1L1")
        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // attached again when it is recreated.
        loginViewModel.verifyPhoneDataBeanLiveData.observe(viewLifecycleOwner, Observer {
            toggleFragment(it)
        })
        loginViewModel.bindFailLiveData.observe(viewLifecycleOwner, Observer {
            toggleFragment(null)
        })

        // The input child is shown at first, before any verify-phone value arrives.
        toggleFragment(null)

        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()))
    }

    /**
     * This returns true when the back action was consumed here. That happens when the child
     * handled the key, or when the verify child is replaced by input; it returns false only on the
     * input child.
     */
    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_content)
        if (fragment is OnKeyDownHandler && fragment.onKeyDown(keyCode, event)) {
            return true
        }
        // The action is "key_back" for a real key event with a non-zero down time. A null event,
        // as from the title bar, gives "back".
        val action = if (event?.downTime != null && event.downTime != 0L) "key_back" else "back"
        return if (smsInputFragmentShowing) {
            AccountAnalytics.userClickInHalfScreen(ScreenName.SMS, action, accountSdkRuleViewModel.isAgreed())
            false
        } else {
            AccountAnalytics.userClickInHalfScreen(ScreenName.SMS_VERIFY, action)
            toggleFragment(null)
            true
        }
    }

    /**
     * This is evaluated on every read, so it reflects whichever child was committed last.
     */
    private val smsInputFragmentShowing: Boolean
        get() = childFragmentManager.findFragmentById(R.id.fragment_content) is NewAccountSdkSmsInputFragment

    /**
     * A null bean shows the input child and a non-null bean shows the verify child. Only the
     * verify path records an access and statistics event and clears errorLiveData to an empty
     * string. On the first page, the top-bar icon changes between close and back to match the
     * child.
     */
    private fun toggleFragment(accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean?) {
        val fragment: Fragment
        if (accountSdkVerifyPhoneDataBean == null) {
            if (accessPage.isFirstPage()) {
                dataBinding.titleView.setBackImageResource(AccountSdkUiManager.getTopBarCloseResId())
            }
            fragment = NewAccountSdkSmsInputFragment.newInstance()
        } else {
            if (accessPage.isFirstPage()) {
                dataBinding.titleView.setBackImageResource(AccountSdkUiManager.getTopBarBackIconResId())
            }
            AccountAnalytics.accessPage(AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.SMS_VERIFY))
            AccountStatisApi.accessHalfPageStatics(activity, "4", loginSession.fromScene, "C4A1L2")
            loginViewModel.errorLiveData.value = ""
            fragment = NewAccountSdkSmsVerifyFragment.newInstance()
        }
        // The replace is committed synchronously, so smsInputFragmentShowing and findFragmentById
        // see the new child as soon as this returns.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_content, fragment)
            .commitNowAllowingStateLoss()
    }
}
