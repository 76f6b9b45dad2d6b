/*
 * Shows a half-screen page of recent login accounts in a horizontal list, with buttons to clear
 * history, log in another way, or close. onViewCreated first gives loginViewModel its scene,
 * screen name and session, then builds the adapter and sets the click listeners. The history and
 * SSO item listeners hand their login to accountSdkRuleViewModel.showAgreeTip as a callback
 * instead of starting it directly. Every click path reports through AccountStatisApi and
 * AccountAnalytics before acting.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountSdkLoginScreenRecentFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession

class RecentLoginFragment :
    BaseBindingAccountLoginFragment<AccountSdkLoginScreenRecentFragmentBinding, AccountSdkRecentViewModel>(),
    OnKeyDownHandler {

    companion object {

        @JvmStatic
        fun newFragment(loginSession: LoginSession): RecentLoginFragment {
            // The session is stored under the "login_session" key, and the return inside apply
            // leaves newFragment with the configured instance.
            RecentLoginFragment().apply {
                this.arguments = Bundle().apply {
                    putParcelable("login_session", loginSession)
                }
                return this
            }
        }
    }

    /**
     * This does nothing when the host activity does not implement OnFragmentTransaction.
     */
    private fun removeCurrent() {
        (activity as? OnFragmentTransaction)?.remove(this)
    }

    /**
     * Returning false leaves the back key unconsumed after the statistics and analytics calls, so
     * handling continues past this fragment.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "14", "2", "C14A2L1S1")
        AccountAnalytics.userClickInHalfScreen(
            ScreenName.RECENT,
            "key_back",
            accountSdkRuleViewModel.isAgreed()
        )
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.account_sdk_login_screen_recent_fragment
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On the first page the back arrow becomes a close icon, since there is no earlier page to
        // go back to.
        if (accessPage.isFirstPage()) {
            dataBinding.titleView.setBackImageResource(AccountSdkUiManager.getTopBarCloseResId())
        }
        dataBinding.titleView.setSubTitle(getString(R.string.account_sdk_click_rect_to_login))

        // These view model fields are set before the adapter is built and before any click can
        // reach the view model.
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        loginViewModel.screenName = ScreenName.RECENT
        loginViewModel.loginSession = loginSession
        val adapter = loginViewModel.initAdapter(loginSession.onlyShowVip)
        dataBinding.recyclerView.adapter = adapter
        dataBinding.tvClearHistory.setOnClickListener { onViewClick(adapter, it) }
        // The clear button is enabled only while the view model holds a clearHistoryLoginBean;
        // onViewClick checks this again after clearing.
        dataBinding.tvClearHistory.isEnabled =
            loginViewModel.clearHistoryLoginBean != null
        dataBinding.tvLoginOther.setOnClickListener { onLoginOtherClick(it) }
        dataBinding.titleView.setOnCloseListener { onBackClick(it) }
        loginViewModel.onHistoryLoginClickListener = (object :
            AccountSdkRecentViewModel.OnHistoryLoginClickListener {
            override fun onClick(historyBean: AccountSdkUserHistoryBean) {
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.HALF_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S2"
                )
                AccountAnalytics.userClickInHalfScreen(
                    ScreenName.RECENT,
                    "history",
                    accountSdkRuleViewModel.isAgreed()
                )
                // If the fragment has no activity attached, the click is dropped after the
                // statistics have already been sent.
                val activity = activity as BaseAccountSdkActivity? ?: return
                // The history login runs inside the callback passed to showAgreeTip rather than
                // straight from the click.
                accountSdkRuleViewModel.showAgreeTip(activity) {
                    startHistoryLogin(activity, historyBean)
                }
            }
        })
        loginViewModel.onSsoItemClickListener = (object :
            AccountSdkRecentViewModel.OnSsoItemClickListener {
            override fun onItemClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
                AccountAnalytics.userClickInHalfScreen(
                    ScreenName.RECENT,
                    "sso",
                    accountSdkRuleViewModel.isAgreed(),
                    loginApp = ssoLoginData.app_name
                )
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.HALF_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S3"
                )
                // This uses the same null-activity guard as the history click, and the SSO login
                // is likewise passed to showAgreeTip.
                val activity = activity as BaseAccountSdkActivity? ?: return
                accountSdkRuleViewModel.showAgreeTip(activity) {
                    loginViewModel.loginBySso(activity, ssoLoginData, null, false)
                }
            }
        })

        // 埋点统计
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed()))
        // The page identifier is pageTag() as a string, which is "14".
        AccountStatisApi.accessHalfPageStatics(
            activity,
            pageTag().toString(),
            null,
            "C14A1L1",
            null
        )

        dataBinding.recyclerView.layoutManager = object : LinearLayoutManager(
            view.context,
            RecyclerView.HORIZONTAL, false
        ) {
            // This widens the end-side layout space while the list is near its start. For example,
            // firstVisible 0 gives three screen widths, 2 gives one, and 3 or more keeps the
            // default. An empty list returns -1, which gives four widths.
            override fun calculateExtraLayoutSpace(
                state: RecyclerView.State,
                extraLayoutSpace: IntArray
            ) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                val firstVisible = findFirstVisibleItemPosition()
                if (firstVisible < 3) {
                    extraLayoutSpace[1] = (3 - firstVisible) * resources.displayMetrics.widthPixels
                }
            }
        }

        // commitAllowingStateLoss lets the agreement fragment be added even after state is saved,
        // but the add may then be lost on restore.
        childFragmentManager.beginTransaction()
            .add(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            )
            .commitAllowingStateLoss()
    }

    /**
     * This value is also the "14" passed as the first code to requestStatics.
     */
    override fun pageTag(): Int {
        return 14
    }

    fun startHistoryLogin(
        fragmentActivity: BaseAccountSdkActivity,
        historyBean: AccountSdkUserHistoryBean
    ) {
        // On failure fall back to phone login
        loginViewModel.loginByDevicePassword(fragmentActivity, historyBean, null) {
            // The recent-login page is removed before routing, so phone login replaces it using
            // the same session.
            removeCurrent()
            AccountSdkLoginRouter.phoneLogin(fragmentActivity, this, loginSession)
        }
    }

    /** The clear-history button's click. */
    fun onViewClick(adapter: AccountSdkRecentViewModel.ItemAdapter, v: View?) {
        val activity = activity as BaseAccountSdkActivity? ?: return
        // An empty list removes this page, but clearHistoryLogin is still called afterwards with
        // this fragment.
        if (adapter.dataBeans.size == 0) {
            removeCurrent()
        }
        loginViewModel.clearHistoryLogin(activity, this, loginSession)
        // The enabled state is read again because clearHistoryLogin may have changed
        // clearHistoryLoginBean.
        dataBinding.tvClearHistory.isEnabled =
            loginViewModel.clearHistoryLoginBean != null
        AccountAnalytics.userClickInHalfScreen(
            ScreenName.RECENT,
            "clear",
            accountSdkRuleViewModel.isAgreed()
        )
    }

    /** The log-in-another-way button's click. */
    fun onLoginOtherClick(v: View?) {
        val activity = activity as BaseAccountSdkActivity? ?: return
        AccountAnalytics.userClickInHalfScreen(
            ScreenName.RECENT,
            "login_other",
            accountSdkRuleViewModel.isAgreed()
        )
        // loginOther gets this fragment and the session, so the view model decides where to go
        // next.
        loginViewModel.loginOther(activity, this, loginSession)
    }

    /** The title bar's close button. */
    fun onBackClick(v: View?) {
        // This sends the same statistics code as the hardware back key in onKeyDown.
        AccountStatisApi.requestStatics(activity, SceneType.HALF_SCREEN, "14", "2", "C14A2L1S1")
        finishActivity()
        // The analytics call still runs after finishActivity, because finishing does not stop this
        // method.
        AccountAnalytics.userClickInHalfScreen(
            ScreenName.RECENT,
            "back",
            accountSdkRuleViewModel.isAgreed()
        )
    }
}
