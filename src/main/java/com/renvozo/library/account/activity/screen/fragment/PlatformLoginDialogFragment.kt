/*
 * Shows the half-screen login page for picking another sign-in platform. newFragment stores the
 * LoginSession under the "login_session" argument key. onViewCreated then sets up the title bar,
 * builds a PlatformLoginDelegate over the other-platform area, fills the RecyclerView with the
 * view model's adapter for that delegate and adds the agreement fragment. The back key and the
 * close button both go back inside the host's fragment transaction when it can show other
 * fragments. Otherwise the close button finishes the activity, while the back key returns false.
 * Page statistics are sent when the view is created and when the fragment is destroyed.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.commit
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.viewmodel.AccountPlatformLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.LoginSession

class PlatformLoginDialogFragment :
    BaseBindingAccountLoginFragment<AccountsdkPlatformLoginDialogFragmentBinding, AccountPlatformLoginViewModel>(),
    OnKeyDownHandler {

    companion object {

        @JvmStatic
        fun newFragment(loginSession: LoginSession): PlatformLoginDialogFragment {
            val fragment = PlatformLoginDialogFragment()
            val args = Bundle()
            args.putParcelable("login_session", loginSession)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroy() {
        // Sent before super.onDestroy, while the fragment's activity is still passed along with
        // the report.
        AccountStatisApi.requestStatics(
            activity, SceneType.HALF_SCREEN,
            "2", "2", "C2A2L8"
        )
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.accountsdk_platform_login_dialog_fragment

    override fun getLoginViewModelClass() = AccountPlatformLoginViewModel::class.java

    override fun pageTag() = 2

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        AccountAnalytics.userClickInHalfScreen(
            ScreenName.PLATFORM, "key_back",
            accountSdkRuleViewModel.isAgreed()
        )
        // The key is consumed only when a transaction exists and reports that it can show others.
        // A null transaction or false returns false, leaving the back press to the activity's
        // default handling.
        if (fragmentTransaction?.canShowOthers(this) == true) {
            fragmentTransaction?.goBack()
            return true
        }
        return false
    }

    private fun onHelpClick(view: View) {
        AccountAnalytics.userClickInHalfScreen(
            ScreenName.PLATFORM, "help",
            accountSdkRuleViewModel.isAgreed()
        )
        AccountSdkHelpCenterActivity.start(view.context, pageTag())
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBackClick(view: View) {
        AccountAnalytics.userClickInHalfScreen(
            ScreenName.PLATFORM, "back",
            accountSdkRuleViewModel.isAgreed()
        )
        // Unlike onKeyDown, a failed or missing transaction does not fall through to the host: the
        // page finishes its activity instead.
        fragmentTransaction?.run {
            if (canShowOthers(this@PlatformLoginDialogFragment)) {
                goBack()
                return
            }
        }

        finishActivity()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onOtherPlatformClick(view: View) {
        // Expanding shows the platform list and hides the expand row; nothing here collapses it
        // again.
        dataBinding.clyOtherPlatform.apply {
            otherPlatforms.visibility = View.VISIBLE
            llyExpand.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When this is the first page there is nothing to go back to, so the back icon is replaced
        // by the close icon.
        if (accessPage.isFirstPage()) {
            dataBinding.titleView.setBackImageResource(AccountSdkUiManager.getTopBarCloseResId())
        }
        val sceneType = SceneType.HALF_SCREEN
        loginViewModel.sceneType = sceneType
        dataBinding.titleView.setOnCloseListener {
            onBackClick(it)
        }
        if (AccountSdkUiManager.isShowFAQIcon()) {
            dataBinding.titleView.setRightButton(
                AccountSdkUiManager.getTopHelpIconResId(),
                { onHelpClick(it) },
            )
        }

        val platformDelegate = PlatformLoginDelegate(
            requireActivity(),
            this,
            dataBinding.clyOtherPlatform.otherPlatforms,
            accountSdkRuleViewModel,
            loginSession
        )
        platformDelegate.initData(3, null)
        dataBinding.clyOtherPlatform.llyExpand.setOnClickListener { onOtherPlatformClick(it) }
        //如果没有三方平台
        if (platformDelegate.isEmpty()) {
            dataBinding.clyOtherPlatform.root.visibility = View.GONE
        }
        //设置RecyclerView的Adapter
        dataBinding.recyclerView.adapter =
            loginViewModel.getAdapter(getActivity() as BaseAccountSdkActivity, platformDelegate)
        // allowStateLoss = true lets the commit go through even if the fragment's state is already
        // saved, at the cost of losing it on restore.
        childFragmentManager.commit(allowStateLoss = true) {
            add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
        }

        // The recorded page access carries whether the user has already agreed to the policy.
        AccountAnalytics.accessPage(
            accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()),
        )

        AccountStatisApi.accessPageStatics(
            activity, sceneType,
            "2",
            null,
            "C2A1L0",
            null,
            loginSession.reason,
            loginSession.condition
        )
    }
}
