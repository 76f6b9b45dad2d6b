/*
 * Shows a full-screen, portrait-only list of previously used accounts so the signed-in user can
 * switch to one, remove entries, or log in with another account. The companion builds the launch
 * intent, and onCreate closes the screen at once when nobody is logged in. Otherwise it loads the
 * history into the SwitchAccountViewModel adapter, which is chained with a HintAdapter in one
 * RecyclerView. The top-bar right title and the back key both toggle the adapter's edit mode.
 * Tapping an account logs in with its stored device password or falls back to loginOther, which
 * picks email, platform or phone login from the stored history record.
 * AccountStatisApi.enterSwitchProcess stays true from onCreate until onDestroy.
 */
package com.renvozo.library.account.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.AppContextHolder
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.HintAdapter
import com.renvozo.library.account.activity.viewmodel.OnItemClickListener
import com.renvozo.library.account.activity.viewmodel.SwitchAccountAdapter
import com.renvozo.library.account.activity.viewmodel.SwitchAccountViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.protocol.AccountSdkSwitchAccount
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountImageSpan
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import dimen.DimenConverter

/**
 * 切换账号页面（全屏）
 *
 */
class SwitchAccountActivity : BaseAccountLoginRegisterActivity() {

    /**
     * start always passes editable=false, so a screen opened this way blanks the top bar's right
     * title in onCreate.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, onlyShowVip: Boolean) {
            val intent = getIntent(context, false)
            intent.putExtra("only_show_vip", onlyShowVip)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The
            // assignment replaces any flags already on the intent, and the slide animation is
            // applied only when an Activity is the caller.
            val isActivity = context is Activity
            if (!isActivity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            if (isActivity) {
                (context as Activity).overridePendingTransition(R.anim.accountsdk_slide_in_right, R.anim.accountsdk_slide_out_left)
            }
        }

        fun getIntent(context: Context, editable: Boolean): Intent {
            return Intent(context, SwitchAccountActivity::class.java).also {
                it.putExtra("editable", editable)
            }
        }
    }

    /**
     * Time of the last accepted "login other" click. It starts at 0, so the first click always
     * passes the one-second check.
     */
    private var clickTime: Long = 0

    /**
     * Both view models are scoped to this activity and created on first access. The adapter is
     * assigned in onCreate, before any listener reads it.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(SwitchAccountViewModel::class.java) }
    private val loginViewModel by lazy { ViewModelProvider(this).get(AccountSdkRecentViewModel::class.java).apply { screenName = ScreenName.SWITCH } }

    private val accountSdkNewTopBar: AccountSdkNewTopBar by lazy { findViewById(R.id.account_sdk_new_top_bar) }
    private val btnLoginOtherAccount: TextView by lazy { findViewById(R.id.btn_login_other_account) }
    private val hintAdapter = HintAdapter()

    /**
     * Page id 15 matches the "15" page argument passed to every AccountStatisApi call below.
     */
    override fun pageTag() = 15

    override fun exitPage() = 15

    /**
     * While editing, back leaves edit mode and restores the button and the "edit" title instead of
     * closing. Analytics records key_back in both cases.
     */
    override fun onBackPressed() {
        if (viewModel.adapter.inEditMode) {
            hintAdapter.showHint = false
            btnLoginOtherAccount.visibility = View.VISIBLE
            accountSdkNewTopBar.setRightTitle(getString(R.string.account_edit))
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S3")
            // This branch runs only in edit mode, so the toggle always sets inEditMode to false
            // here.
            viewModel.adapter.inEditMode = !viewModel.adapter.inEditMode
        } else {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S1")
            super.onBackPressed()
        }
        AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "key_back")
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When nobody is logged in, the screen finishes before any layout is set. The overridden
        // finish still sets the result.
        if (!MTAccount.isLogin()) {
            finish()
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Stays true for this screen's whole lifetime and is reset in onDestroy.
        AccountStatisApi.enterSwitchProcess = true
        setContentView(R.layout.account_sdk_switch_account_activity)
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        // This local shadows the lazy property, but both look up the same view id.
        val btnLoginOtherAccount: TextView = findViewById(R.id.btn_login_other_account)

        val editable = intent.getBooleanExtra("editable", false)
        if (!editable) {
            // A non-editable screen shows no right title, so the edit toggle has no visible label.
            accountSdkNewTopBar.setRightTitle("")
        }
        viewModel.adapter = SwitchAccountAdapter(this)
        //获取历史账号列表
        viewModel.getAvailableHistoryBeanList(intent.getBooleanExtra("only_show_vip", false))
        accountSdkNewTopBar.setOnBackClickListener {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S1")
            AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "back")
            finish()
        }
        // Each tap flips edit mode. Entering it hides the "login other" button and shows the hint
        // only when the list has more than one entry; for example, 3 accounts show the hint and 1
        // hides it.
        accountSdkNewTopBar.setOnRightTitleClickListener {
            val code: String
            if (viewModel.adapter.inEditMode) {
                accountSdkNewTopBar.setRightTitle(getString(R.string.account_edit))
                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "done")
                hintAdapter.showHint = false
                btnLoginOtherAccount.visibility = View.VISIBLE
                code = "C15A2L1S3"
            } else {
                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "edit")
                hintAdapter.showHint = viewModel.adapter.itemCount > 1
                accountSdkNewTopBar.setRightTitle(getString(R.string.accountsdk_crop_complete))
                btnLoginOtherAccount.visibility = View.GONE
                code = "C15A2L1S2"
            }
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "15", "2", code)
            // The flag is flipped only after the UI matches the mode being entered.
            viewModel.adapter.inEditMode = !viewModel.adapter.inEditMode
        }
        // The accounts come first and the hint row follows them, inside a single RecyclerView.
        recyclerView.adapter = ConcatAdapter(viewModel.adapter, hintAdapter)
        viewModel.adapter.onItemClickListener = (object : OnItemClickListener {
            override fun onItemClick(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "login")
                // Without a device password, an error dialog is shown and its action leads to
                // loginOther. With one, loginByDevicePassword gets loginOther as its fallback. The
                // S4 event fires on both paths.
                if (accountSdkUserHistoryBean.devicePassword.isNullOrEmpty()) {
                    loginViewModel.showAccountErrorStatusDialog(this@SwitchAccountActivity) {
                        AccountStatisApi.requestStatics(this@SwitchAccountActivity, SceneType.FULL_SCREEN, "15", "2", "C15A2L2S1")
                        loginOther()
                    }
                } else {
                    loginViewModel.loginByDevicePassword(
                        this@SwitchAccountActivity,
                        accountSdkUserHistoryBean,
                        null
                    ) { loginOther() }

                }
                AccountStatisApi.requestStatics(this@SwitchAccountActivity, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S4")
            }

            // The entry is removed from storage first and then from the list. The hint is then
            // recomputed, so going from 2 entries to 1 hides it.
            override fun onItemClearClick(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
                AccountStatisApi.requestStatics(this@SwitchAccountActivity, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S7")
                AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "clear")
                AccountSdkPersistentDataUtils.clearHistoryUserInfo(accountSdkUserHistoryBean)
                viewModel.adapter.removeItem(accountSdkUserHistoryBean)
                hintAdapter.showHint = viewModel.adapter.itemCount > 1
            }
        })


        // The leading space in the text is replaced by a 36dp square icon through the span over
        // index 0..1. If the drawable is missing, the layout's own text stays.
        val drawable = getDrawable(R.drawable.icon_account_add_white)
        if (drawable != null) {
            val size = DimenConverter.dpToPx(AppContextHolder.context, 36F)
            drawable.setBounds(0, 0, size, size)
            val text = " ${getString(R.string.accountsdk_login_other_account)}"
            val spannableString = SpannableString(text)
            val span = AccountImageSpan(drawable)
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            btnLoginOtherAccount.text = spannableString
        }
        btnLoginOtherAccount.setOnClickListener {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S6")
            // 1 秒内的重复点击不处理
            if (System.currentTimeMillis() - clickTime > 1000) {
                clickTime = System.currentTimeMillis()
                loginOther()
            }
            AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "login_other")
        }

        //统计
        AccountStatisApi.accessPageStatics(this, "15", null, "C15A1L1", null)

        // This RESULT_OK carries the launch intent unchanged and is replaced when finish runs.
        setResult(Activity.RESULT_OK, intent)
        // Outside Chinese, the button text is set to 14sp.
        if (!AccountLanauageUtil.isCurrentChinese()) {
            btnLoginOtherAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        }
        AccountAnalytics.accessPage(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SWITCH))
    }

    /**
     * Opens a half-screen login marked as first page, with scene "switch", and chooses its route
     * from the stored history record.
     */
    private fun loginOther() {
        val loginSession = LoginSession(LoginBuilder(UI.HALF_SCREEN).apply { isFirstPage = true })
        loginSession.fromScene = "switch"

        val historyUser = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform()
        // With no history record, users abroad get platform login and all others get phone login
        // prefilled with the bound phone.
        if (historyUser == null) {
            if (MTAccount.isAbroad()) {
                AccountSdkLoginRouter.platformLogin(this, loginSession, null)
            } else {
                loginSession.currentPhone = MTAccount.getUserBindPhone()
                AccountSdkLoginRouter.phoneLoginWithHistory(this, loginSession, null)
            }
            return
        }
        val isPhoneNumberNullOrEmpty = TextUtils.isEmpty(historyUser.phone)
        val isEmailNullOrEmpty = TextUtils.isEmpty(historyUser.email)
        val isThirdLogin = AccountSdkPlatform.isThirdLogin(historyUser.platform, MTAccount.getH5AccountConfigs())
        // An email-only, non-third-party record goes to email login. Abroad, a third-party record
        // or one with neither phone nor email goes to platform login. Every other case falls to
        // phone login.
        if (!isThirdLogin && !isEmailNullOrEmpty && isPhoneNumberNullOrEmpty) {
            AccountSdkLoginRouter.emailLogin(this, loginSession)
        } else if (MTAccount.isAbroad() && (isThirdLogin || (isPhoneNumberNullOrEmpty && isEmailNullOrEmpty))) {
            AccountSdkLoginRouter.platformLogin(this, loginSession, null)
        } else {
            loginSession.currentPhone = MTAccount.getUserBindPhone()
            AccountSdkLoginRouter.phoneLoginWithHistory(this, loginSession, null)
        }
    }

    /**
     * The result is rebuilt through AccountSdkSwitchAccount.getIntent. The slide-out animation is
     * skipped when a dialog-themed activity is on top.
     */
    override fun finish() {
        val intent = intent
        setResult(Activity.RESULT_OK, AccountSdkSwitchAccount.getIntent(intent))
        super.finish()
        if (!AccountActivityStackManager.isDialogThemeTopActivity(this)) {
            overridePendingTransition(0, R.anim.accountsdk_slide_out_right)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountStatisApi.enterSwitchProcess = false
    }
}
