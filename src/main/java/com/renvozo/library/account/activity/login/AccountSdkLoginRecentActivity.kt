/*
 * Shows the user's recent login entries (history accounts and SSO apps) in a list and lets them
 * log in with one, clear the history, or choose another login method. The view model builds the
 * list adapter, keeps the history state and runs each login. initView sizes the list from the
 * screen height and wires every click to record analytics first. Login actions run only inside the
 * block passed to accountSdkRuleViewModel.showAgreeTip. A scroll listener fades and hides the mask
 * at the bottom of the list depending on how much content is still below.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginRecentActivityBinding
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import app.AppContextHolder
import dimen.DimenConverter

class AccountSdkLoginRecentActivity :
    BaseAccountLoginActivity<AccountsdkLoginRecentActivityBinding, AccountSdkRecentViewModel>() {

    companion object {
        /**
         * The session travels in the intent under the key "login_session".
         */
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginRecentActivity::class.java)
            intent.putExtra("login_session", loginSession)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an application context.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_recent_activity
    }

    /**
     * Supplies the bound background and top bar views to the base class.
     */
    override val backgroundView: ImageView
        get() = dataBinding.ivSloganBg

    override val accountSdkNewTopBar: AccountSdkNewTopBar
        get() = dataBinding.accountsdkLoginTopBar

    /**
     * Returns 14, the same page value passed as "14" to the statistics calls below.
     */
    override fun pageTag(): Int {
        return 14
    }

    override fun exitPage(): Int {
        return 0
    }

    override fun initView(loginSession: LoginSession) {
        // The screen name is set before the adapter is built and before any click handler reports
        // it.
        loginViewModel.screenName = ScreenName.RECENT
        val adapter: AccountSdkRecentViewModel.ItemAdapter = loginViewModel.initAdapter(loginSession.onlyShowVip)
        // Converts the screen height to dp by dividing pixels by density. For example, 1920 px at
        // density 3 gives 640 dp: that is neither below 640 nor above 700, so the list gets 240
        // dp.
        val horizontalDpi = resources.displayMetrics.density
        val h = resources.displayMetrics.heightPixels / horizontalDpi
        val height: Int
        height = if (h < 640) {
            DimenConverter.dpToPx(AppContextHolder.appContext, 200f)
        } else if (h > 700) {
            DimenConverter.dpToPx(AppContextHolder.appContext, 290f)
        } else {
            DimenConverter.dpToPx(AppContextHolder.appContext, 240f)
        }
        // Minimum and maximum are both set to the same value, so the list keeps one fixed height
        // whatever the number of entries.
        dataBinding.recyclerView.setMinimumHeight(height)
        dataBinding.recyclerView.maxHeight = height
        dataBinding.recyclerView.setAdapter(adapter)
        dataBinding.tvClearHistory.setOnClickListener(
            View.OnClickListener {
                // The view model owns the history data. The checks below read the adapter and view
                // model afterwards, so they see the state left by the clear.
                loginViewModel.clearHistoryLogin(this, null, loginSession)
                // With three or fewer entries left, the height cap is set to 0 and the fade mask
                // is hidden.
                if (adapter.itemCount <= 3) {
                    dataBinding.recyclerView.maxHeight = 0
                    dataBinding.recentMask.visibility = View.GONE
                }
                // Re-evaluated after every clear, because clearing can leave no bean for the next
                // clear.
                dataBinding.tvClearHistory.isEnabled = loginViewModel.clearHistoryLoginBean != null
                // Closes the page once the list is empty, since nothing is left to pick.
                if (adapter.dataBeans.size == 0) {
                    finish()
                }
                AccountAnalytics.userClickInFullScreen(
                    ScreenName.RECENT,
                    "clear",
                    accountSdkRuleViewModel.isAgreed()
                )
            }
        )
        // Initial enabled state, using the same rule the click handler applies after each clear.
        dataBinding.tvClearHistory.isEnabled = loginViewModel.clearHistoryLoginBean != null
        dataBinding.tvLoginOther.setOnClickListener(
            View.OnClickListener {
                AccountAnalytics.userClickInFullScreen(
                    ScreenName.RECENT,
                    "login_other",
                    accountSdkRuleViewModel.isAgreed()
                )
                // The analytics event is sent before the view model starts the alternative login
                // flow.
                loginViewModel.loginOther(this, null, loginSession)
            }
        )
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener(
            View.OnClickListener {
                // The page finishes before the analytics call, which still reads the agreement
                // state from the rule view model.
                finish()
                AccountAnalytics.userClickInFullScreen(
                    ScreenName.RECENT,
                    "back",
                    accountSdkRuleViewModel.isAgreed()
                )
            }
        )
        // The view model holds this handler and uses it for taps on history entries.
        loginViewModel.onHistoryLoginClickListener = (
            object : AccountSdkRecentViewModel.OnHistoryLoginClickListener {
                override fun onClick(historyBean: AccountSdkUserHistoryBean) {
                    AccountAnalytics.userClickInFullScreen(
                        ScreenName.RECENT,
                        "history",
                        accountSdkRuleViewModel.isAgreed()
                    )
                    // Both statistics calls in this listener use page "14" and type "2". Only the
                    // final code differs between history and SSO taps.
                    AccountStatisApi.requestStatics(
                        this@AccountSdkLoginRecentActivity,
                        SceneType.FULL_SCREEN,
                        "14",
                        "2",
                        "C14A2L1S2"
                    )
                    // The login call sits inside the block given to showAgreeTip rather than
                    // running directly.
                    accountSdkRuleViewModel.showAgreeTip(
                        this@AccountSdkLoginRecentActivity
                    ) {
                        // The trailing block opens phone login with the same session and then
                        // closes this page.
                        loginViewModel.loginByDevicePassword(
                            this@AccountSdkLoginRecentActivity,
                            historyBean,
                            null
                        ) {
                            AccountSdkLoginRouter.phoneLogin(
                                this@AccountSdkLoginRecentActivity,
                                null,
                                loginSession
                            )
                            finish()
                        }
                    }
                }
            }
        )
        // 点击 sso item
        loginViewModel.onSsoItemClickListener = (
            object : AccountSdkRecentViewModel.OnSsoItemClickListener {
                // The analytics event for an SSO tap carries the app name instead of the agreement
                // state.
                override fun onItemClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
                    AccountAnalytics.userClickInFullScreen(
                        ScreenName.RECENT, "sso", null, null, null, ssoLoginData.app_name
                    )
                    AccountStatisApi.requestStatics(
                        this@AccountSdkLoginRecentActivity,
                        SceneType.FULL_SCREEN,
                        "14",
                        "2",
                        "C14A2L1S3"
                    )
                    // SSO login is gated by the same agreement tip as history login.
                    accountSdkRuleViewModel.showAgreeTip(this@AccountSdkLoginRecentActivity) {
                        loginViewModel.loginBySso(
                            this@AccountSdkLoginRecentActivity,
                            ssoLoginData,
                            null,
                            false
                        )
                    }
                }
            }
        )
        // The page access event records whether the user had already agreed when the page opened.
        AccountAnalytics.accessPage(
            accessPage.agreePolicy(
                accountSdkRuleViewModel.isAgreed()
            )
        )
        // Access statistics pass the session's fromScene along with page "14".
        AccountStatisApi.accessPageStatics(
            this,
            "14",
            loginSession.fromScene,
            "C14A1L1",
            null
        )

        //添加协议fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()

        // Both scroll callbacks recompute the mask, so it updates during a drag and when the
        // scroll settles.
        dataBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                changeMask()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                changeMask()
            }

            private fun changeMask() {
                val layoutManager =
                    dataBinding.recyclerView.layoutManager as LinearLayoutManager
                // The cast assumes the list uses a LinearLayoutManager. Any other layout manager
                // would throw here.
                val lastItem = layoutManager.findLastVisibleItemPosition()
                // When the last entry is visible, the alpha is the distance between its bottom and
                // the list's bottom, divided by the mask height. For example, a difference of 60
                // with a mask 120 tall gives 0.5.
                if (lastItem == adapter.itemCount - 1) {
                    val lastView = layoutManager.findViewByPosition(lastItem)
                        ?: return
                    dataBinding.recentMask.alpha =
                        (lastView.bottom - dataBinding.recyclerView.bottom) * 1f / dataBinding.recentMask.height
                } else {
                    // While the last entry is still off screen, the mask stays fully opaque.
                    dataBinding.recentMask.alpha = 1f
                }
                // Visibility depends only on whether the list can still scroll down, separately
                // from the alpha set above.
                if (dataBinding.recyclerView.canScrollVertically(1)) {
                    dataBinding.recentMask.visibility = View.VISIBLE
                } else {
                    dataBinding.recentMask.visibility = View.GONE
                }
            }
        })
    }

    override fun onBackPressed() {
        // The superclass handles back first, and then the key-back event is reported to both
        // analytics and statistics.
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(
            ScreenName.RECENT,
            "key_back",
            accountSdkRuleViewModel.isAgreed()
        )
        AccountStatisApi.requestStatics(
            this,
            SceneType.FULL_SCREEN,
            "14",
            "2",
            "C14A2L1S1"
        )
    }
}
