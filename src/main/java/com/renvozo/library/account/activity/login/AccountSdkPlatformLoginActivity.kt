/*
 * Shows a login screen that lists login platforms in a RecyclerView and keeps further platforms in
 * a collapsible section. initView reports page access, wires the back button and an optional help
 * button, then builds a PlatformLoginDelegate over the "other platforms" container. The delegate
 * has to exist first because loginViewModel.getAdapter takes it. When the list holds MAX_COUNT
 * items and the delegate is not empty, the slogan is moved below the list. Finally the agreement
 * fragment is placed into its container.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.commit
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountPlatformLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginActivityBinding
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

class AccountSdkPlatformLoginActivity :
    BaseAccountLoginActivity<AccountsdkPlatformLoginActivityBinding, AccountPlatformLoginViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_platform_login_activity
    }

    override fun getLoginViewModelClass(): Class<AccountPlatformLoginViewModel> {
        return AccountPlatformLoginViewModel::class.java
    }

    override fun initView(loginSession: LoginSession) {
        AccountStatisApi.accessPageStatics(
            this,
            SceneType.FULL_SCREEN,
            "2",
            null,
            "C2A1L0",
            null,
            loginSession.reason,
            loginSession.condition
        )
        // The top-bar back button reports the click and the agreement state, then closes the
        // screen.
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            AccountStatisApi.requestStatics(
                this, SceneType.FULL_SCREEN, "2", "2",
                "C2A2L8"
            )
            AccountAnalytics.userClickInFullScreen(
                ScreenName.PLATFORM,
                "back",
                accountSdkRuleViewModel.isAgreed()
            )
            finish()
        }

        // The help icon appears only when AccountSdkUiManager enables it, and it opens the help
        // center with this page's tag.
        if (AccountSdkUiManager.isShowFAQIcon()) {
            dataBinding.accountsdkLoginTopBar.setOnRightBtnClickListener(
                AccountSdkUiManager.getTopHelpIconResId(),
                {
                    AccountAnalytics.userClickInFullScreen(
                        ScreenName.PLATFORM,
                        "help",
                        accountSdkRuleViewModel.isAgreed()
                    )
                    AccountSdkHelpCenterActivity.start(this@AccountSdkPlatformLoginActivity, pageTag())
                })
        }

        // The delegate receives the other-platforms container, the rule view model and the
        // session.
        val delegate = PlatformLoginDelegate(
            this, null, dataBinding.clyOtherPlatform.otherPlatforms,
            accountSdkRuleViewModel, loginSession
        )
        // It is given MAX_COUNT, the same limit that the adapter item count is compared against
        // below.
        delegate.initData(MAX_COUNT, null)
        // Expanding is one-way here: the list is shown, the expand row is hidden, and nothing in
        // this class collapses it again.
        dataBinding.clyOtherPlatform.llyExpand.setOnClickListener {
            dataBinding.clyOtherPlatform.otherPlatforms.visibility = View.VISIBLE
            dataBinding.clyOtherPlatform.llyExpand.visibility = View.GONE
        }

        // An empty delegate hides the whole other-platforms block, expand row included.
        if (delegate.isEmpty()) {
            dataBinding.clyOtherPlatform.root.visibility = View.GONE
        }

        val adapter = loginViewModel.getAdapter(this, delegate)
        dataBinding.recyclerView.adapter = adapter
        // For example, 3 adapter items with a non-empty delegate place the slogan 20 dp below the
        // RecyclerView; any other case keeps the layout's own constraints. The params are
        // reassigned so the view picks up the change.
        if (adapter.itemCount == MAX_COUNT && !delegate.isEmpty()) {
            val layoutParams =
                dataBinding.accountSloganView.layoutParams as ConstraintLayout.LayoutParams;
            layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.account_sdk_20_dp);
            layoutParams.topToBottom = dataBinding.recyclerView.id;
            dataBinding.accountSloganView.layoutParams = layoutParams;
        }
        AccountAnalytics.accessPage(
            accessPage.agreePolicy(
                accountSdkRuleViewModel.isAgreed()
            )
        )

        // replace removes any fragment already in the container, so running initView again does
        // not stack agreement fragments.
        supportFragmentManager.commit(allowStateLoss = true) {
            replace(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            )
        }
    }

    override fun onBackPressed() {
        // The reports run after the default back handling has started closing the activity.
        super.onBackPressed()
        AccountStatisApi.requestStatics(
            this, SceneType.FULL_SCREEN, "2", "2",
            "C2A2L8"
        )
        AccountAnalytics.userClickInFullScreen(
            ScreenName.PLATFORM,
            "back",
            accountSdkRuleViewModel.isAgreed()
        )
    }

    override fun exitPage(): Int {
        return 0
    }

    override fun pageTag(): Int {
        // This value is also passed to the help center as the calling page's tag.
        return 2
    }

    override val accountSdkNewTopBar: AccountSdkNewTopBar
        get() = dataBinding.accountsdkLoginTopBar

    override val accountSloganView: AccountSloganView
        get() = dataBinding.accountSloganView

    override val backgroundView: ImageView
        get() = dataBinding.ivSloganBg;

    companion object{
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkPlatformLoginActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        /**
         * This limit is shared by delegate.initData and the adapter count check that moves the
         * slogan.
         */
        const val MAX_COUNT = 3;
    }

}
