/*
 * Shows a half-screen one-tap carrier login page. On view creation it looks up the device's mobile
 * operator and closes at once if there is none. Otherwise it gives that operator to the login and
 * agreement view models and wires the title bar, SMS button and quick-login button. Quick login
 * waits for the agreement tip, asks the view model for a token, then either logs in or offers
 * other methods, and every fallback opens the SMS login fragment. A flag on
 * QuickLoginNetworkMonitor stays true while the view exists.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountSdkQuickLoginDialogBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.inner.LoginActionHandler
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.LoginSession

class QuickLoginFragment : BaseBindingAccountLoginFragment<AccountSdkQuickLoginDialogBinding, AccountQuickLoginViewModel>(),
    OnKeyDownHandler {


    public override fun getLayoutId(): Int = R.layout.account_sdk_quick_login_dialog

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> = AccountQuickLoginViewModel::class.java

    override fun pageTag(): Int = 3

    /**
     * Handed to both the switch-method dialog and quickLogin, so choosing the dialog item leads to
     * the same SMS route as the SMS button.
     */
    private val onDialogItemClick: () -> Unit = {
        startSmsLogin()
    }

    /**
     * After reporting the close, the page pops back to the previous fragment when the transaction
     * stack allows it. The whole activity finishes only when there is no transaction or it cannot
     * show another page.
     */
    override fun finishActivity() {
        AccountStatisApi.accessHalfPageStatics(
            activity,
            "10",
            loginSession.fromScene,
            "C10A2L1S4",
            MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator)
        )
        val fragmentTransaction = fragmentTransaction
        if (fragmentTransaction != null && fragmentTransaction.canShowOthers(this)) {
            fragmentTransaction.goBack()
        } else {
            super.finishActivity()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the true set in onViewCreated, so the monitor stops treating this page as
        // showing once its view is gone.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    /**
     * Only reports the back key. Returning false leaves the event unconsumed, so the host's normal
     * back handling still runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AccountAnalytics.userClickInHalfScreen(
            ScreenName.QUICK,
            "key_back",
            accountSdkRuleViewModel.isAgreed(),
            MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator)
        )

        AccountStatisApi.requestStatics(
            activity,
            SceneType.HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S5",
            MobileOperator.getStaticsOperatorName(loginViewModel.currentOperator)
        )
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mobileOperator = MobileOperatorUtil.getMobileOperator(activity)
        // Without an operator, one-tap login cannot go ahead. The page closes before any listener,
        // statistic or child fragment below is set up.
        if (mobileOperator == null) {
            finishActivity()
            return
        }
        // As the first page there is nothing to go back to, so the back icon is replaced by the
        // close icon.
        if (accessPage.isFirstPage()) {
            dataBinding.titleView.setBackImageResource(AccountSdkUiManager.getTopBarCloseResId())
        }
        // Both view models get the same operator, so later calls on either refer to one carrier.
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        loginViewModel.currentOperator = mobileOperator
        accountSdkRuleViewModel.currentOperator = mobileOperator

        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
        dataBinding.titleView.setOnCloseListener {
            AccountAnalytics.userClickInHalfScreen(
                ScreenName.QUICK,
                "back",
                accountSdkRuleViewModel.isAgreed(),
                MobileOperator.getStaticsOperatorName(mobileOperator)
            )
            finishActivity()
        }
        if (AccountSdkUiManager.isShowFAQIcon()) {
            dataBinding.titleView.setRightButton(AccountSdkUiManager.getTopHelpIconResId()) { v: View ->
                AccountAnalytics.userClickInHalfScreen(
                    ScreenName.QUICK,
                    "help",
                    accountSdkRuleViewModel.isAgreed(),
                    MobileOperator.getStaticsOperatorName(mobileOperator)
                )
                AccountSdkHelpCenterActivity.start(v.context, pageTag(), "86", "")
            }
        }

        dataBinding.clyQuickLogin.btnLoginWithSms.setOnClickListener {
            AccountAnalytics.userClickInHalfScreen(
                ScreenName.QUICK,
                "phone",
                accountSdkRuleViewModel.isAgreed(),
                MobileOperator.getStaticsOperatorName(mobileOperator)
            )
            AccountStatisApi.requestStatics(
                activity,
                SceneType.HALF_SCREEN,
                "10",
                "2",
                "C10A2L1S3",
                MobileOperator.getStaticsOperatorName(mobileOperator)
            )
            startSmsLogin()
        }

        dataBinding.clyQuickLogin.btnLoginQuick.setOnClickListener {
            AccountAnalytics.userClickInHalfScreen(
                ScreenName.QUICK,
                "login",
                accountSdkRuleViewModel.isAgreed(),
                MobileOperator.getStaticsOperatorName(mobileOperator)
            )
            // The agreement tip and login need a BaseAccountSdkActivity. If the host is another
            // type or the fragment is detached, the click stops after logging.
            val activity = activity as? BaseAccountSdkActivity ?: return@setOnClickListener
            // startLogin runs only through this callback, after showAgreeTip lets the user
            // through.
            accountSdkRuleViewModel.showAgreeTip(activity) {
                startLogin(activity, mobileOperator)
            }
        }

        // The page-access events are sent once per view creation, after every listener is in
        // place.
        AccountStatisApi.accessHalfPageStatics(
            activity,
            "10",
            loginSession.fromScene,
            "C10A1L1",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )

        AccountAnalytics.accessPage(
            accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed())
                .carrierName(MobileOperator.getStaticsOperatorName(mobileOperator))
        )

        //添加三方授权面板
        childFragmentManager.beginTransaction()
            .replace(R.id.fly_platform_login, AccountPlatformExpandableFragment.newInstance(loginSession))
            .commitAllowingStateLoss()

        // commitAllowingStateLoss lets both child transactions commit even if the host's state has
        // already been saved.
        childFragmentManager.beginTransaction()
            .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()

    }

    private fun startLogin(activity: BaseAccountSdkActivity, currentOperator: MobileOperator) {
        AccountStatisApi.requestStatics(
            activity,
            SceneType.HALF_SCREEN,
            "10",
            "2",
            "C10A2L1S1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
        // getToken returns an observable result. Observing with viewLifecycleOwner stops delivery
        // when this view is destroyed, so the callback never runs against a dead view.
        val token = loginViewModel.getToken(activity, currentOperator, "half")
        token.observe(viewLifecycleOwner) { baseToken ->
            //has not token
            if (baseToken == null) {
                loginViewModel.showSwitchLoginMethod(activity, onDialogItemClick)
                return@observe
            }
            // A non-null token goes straight to quickLogin with the same operator. The SMS
            // callback is passed so a failure can still reach SMS login.
            loginViewModel.quickLogin(
                activity, currentOperator, baseToken, null, false, onDialogItemClick
            )
        }
    }

    private fun startSmsLogin() {
        // Once the SMS launch is handled, SmsLoginFragment opens on the same transaction stack
        // with the same loginSession. If fragmentTransaction is null, nothing opens.
        LoginActionHandler.launch(activity, AccountSdkPlatform.SMS) {
            fragmentTransaction?.openNewFragment(this@QuickLoginFragment, SmsLoginFragment.newInstance(loginSession))
        }
    }

    companion object {
        @JvmStatic
        fun newFragment(loginSession: LoginSession): QuickLoginFragment {
            val fragment = QuickLoginFragment()
            val bundle = Bundle()
            bundle.putParcelable("login_session", loginSession)
            fragment.arguments = bundle
            return fragment
        }
    }
}
