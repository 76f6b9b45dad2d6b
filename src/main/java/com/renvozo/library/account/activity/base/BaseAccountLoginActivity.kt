/*
 * Base full-screen login screen that reads a LoginSession from its launch intent, binds the
 * subclass layout to the login view model and decides whether the user may go back. onCreate sets
 * loginSession and dataBinding, then calls initView, and only afterwards reads the optional top
 * bar, background and slogan views, so subclasses must have those ready when initView returns. The
 * lazy rule view model and access page depend on pageTag() and loginSession, so they work only
 * after onCreate has set the session.
 */
package com.renvozo.library.account.activity.base

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.BR
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountActivityStackManager
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.AccountUIClient
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

abstract class BaseAccountLoginActivity<D : ViewDataBinding, VM : BaseLoginRegisterViewModel> : AccountSdkLoginBaseActivity<VM>() {

    /**
     * Null by default; subclasses override these three to expose their views for the first-page
     * styling and back-icon handling in onCreate.
     */
    open val accountSdkNewTopBar: AccountSdkNewTopBar? = null

    open val backgroundView: ImageView? = null

    open val accountSloganView: AccountSloganView? = null

    lateinit var dataBinding: D

    lateinit var loginSession: LoginSession

    /**
     * Created on first access and initialised with the full-screen scene and this page's tag;
     * accessPage reads its screenName.
     */
    val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        val model = ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
        model.init(SceneType.FULL_SCREEN, pageTag())
        model
    }

    val accessPage: AccountAccessPage by lazy {
        AccountAccessPage(SceneType.FULL_SCREEN, accountSdkRuleViewModel.screenName)
            .firstPage(loginSession.firstPage)
    }

    override fun exitPage(): Int = 0

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView(loginSession: LoginSession)

    /**
     * When going back is not allowed, the activity stays open and an AccountLiveEvent carrying
     * this activity is posted to the MTAccount subscription instead.
     */
    override fun onBackPressed() {
        if (showCanGoBackIcon()) {
            super.onBackPressed()
        } else {
            MTAccount.subscribe().value = AccountLiveEvent(17, this)
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loginSession = intent.getParcelableExtra<LoginSession?>("login_session")
        // Without a session the activity finishes before the layout is set, so dataBinding and
        // loginSession stay uninitialised.
        if (loginSession == null) {
            finish()
            return
        } else {
            this.loginSession = loginSession
            loginViewModel.loginSession = loginSession
        }
        dataBinding = DataBindingUtil.setContentView<D>(this, getLayoutId())
        dataBinding.setVariable(BR.loginViewModel, loginViewModel)
        initView(loginSession)

        // Only the first page of the flow gets the background image, a close icon on the top bar
        // and a visible slogan; an empty configured path falls back to the bundled
        // account_login_bg drawable.
        if (accessPage.isFirstPage()) {
            backgroundView?.let {
                val bgImagePath = AccountSdkConfig.getBackgroundImage()
                if (TextUtils.isEmpty(bgImagePath)) {
                    it.setImageResource(R.drawable.account_login_bg)
                } else {
                    AccountSdkImageLoadUtils.loadBitmap(
                        it, bgImagePath, R.drawable.account_login_bg
                    )
                }
            }
            accountSdkNewTopBar?.setLeftImageResource(AccountSdkUiManager.getTopBarCloseResId())
            accountSloganView?.visibility = View.VISIBLE
        }
        if (!showCanGoBackIcon()) {
            accountSdkNewTopBar?.apply {
                hideGoBackIcon()
            }
        }

    }

    /**
     * True if any one condition holds: logged in, no UI client configured, the client allows the
     * icon, or the login activity count is not 1. For example, a logged-out user whose client flag
     * is false, with exactly one login activity on the stack, gets false, so the back icon is
     * hidden and back presses post the event.
     */
    fun showCanGoBackIcon(): Boolean {
        val config: AccountUIClient? = MTAccount.getAccountUiClient()
        val isLogin = MTAccount.isLogin()
        val loginActivityCount = AccountActivityStackManager.getLoginActivityCount(this)
        return isLogin ||
                config == null ||
                config.isShowCanGoBackIcon ||
                loginActivityCount != 1
    }

}
