/*
 * Shows a confirmation screen where the signed-in account can approve or reject a login requested
 * through a scanned QR code. startActivity passes the code as the "data" extra, and onCreate
 * closes at once unless there is a user and a non-empty code. It then asks
 * AccountAuthLoginViewModel to scan the code, and on success fills in the user's avatar, nickname
 * and client title and mounts the agreement fragment. The login button waits for the agreement
 * check in AccountSdkRuleViewModel before calling startAuthLogin. Cancel, back, scan failure and
 * login outcome each post an AccountLiveEvent of type 15 to MTAccount.subscribe() with a different
 * AccountAuthLoginResult code.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkContextWrapper
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountAuthLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.event.AccountAuthLoginResult
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import java.util.Locale

/**
 * Also supplies its own default view model factory, so both lazily created view models come from
 * an AndroidViewModelFactory bound to the application.
 */
class AccountQrCodeAuthLoginActivity : BaseAccountSdkActivity(),
    HasDefaultViewModelProviderFactory {

    /**
     * Holds the agreement state (isAgreed, loginScene, zhMode) that the analytics calls and the
     * login button read; it is initialised once, when first touched.
     */
    private val accountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            init(SceneType.FULL_SCREEN, 16)
        }
    }
    /**
     * Assigned in onCreate only after the intent extra is checked to be non-empty; the cancel and
     * login calls send this same value.
     */
    private lateinit var qrCode: String


    companion object {
        @JvmStatic
        fun startActivity(context: Context, qrCode: String) {
            val intent = Intent(context, AccountQrCodeAuthLoginActivity::class.java)
            intent.putExtra("data", qrCode)
            // A non-Activity context has no task to join, so Android needs FLAG_ACTIVITY_NEW_TASK
            // to start the screen from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Runs the scan, cancel and login requests; each request returns LiveData that this activity
     * observes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)
            .get(AccountAuthLoginViewModel::class.java)
    }


    private fun getLocale() =
        Locale(
            AccountLanauageUtil.AccountLanuage.ZHCN.lanCode,
            AccountLanauageUtil.AccountLanuage.ZHCN.countryCode
        )

    // This screen is always shown in simplified Chinese.
    override fun getResources(): Resources {
        val resource = super.getResources()
        // The configuration is only rewritten when the current language differs, so later calls
        // return the resources unchanged.
        if (resource.configuration.locale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            val configuration: Configuration =
                AccountSdkContextWrapper.getConfiguration(resource, getLocale())
            resource.updateConfiguration(configuration, resource.displayMetrics)
        }
        return resource
    }

    override fun onBackPressed() {
        // super runs first and closes the screen; the cancel request, click log and result event
        // are still sent afterwards.
        super.onBackPressed()
        viewModel.cancelLogin(qrCode)
        AccountAnalytics.userClick(
            AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN)
                .elementName("key_back")
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
                .loginScene(accountSdkRuleViewModel.loginScene)
        )
        MTAccount.subscribe()
            .postValue(AccountLiveEvent(15, AccountAuthLoginResult(2)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a current user there is no account to confirm the login with, so the screen
        // finishes before any layout is set.
        val messageAccountBean = MTAccount.getUserBean(false)

        val data = intent.getStringExtra("data")
        // A null or empty code also ends the screen here, and return keeps the rest of onCreate
        // from running.
        if (messageAccountBean == null || data.isNullOrEmpty()) {
            finish()
            return
        } else {
            qrCode = data
            setContentView(R.layout.account_auth_login_activity)
            val btnCancelLogin = findViewById<View>(R.id.btn_cancel_login)
            val btnAuthLogin = findViewById<View>(R.id.btn_auth_login)
            // The dialog stays up until the scan result arrives; both branches of the observer
            // dismiss it.
            showLoadingDialog()
            viewModel.scanQrCode(qrCode).observe(this) {
                dismissLoadingDialog()
                if (it.isSuccessful()) {
                    // Stores the client id as the login scene, so every later analytics event on
                    // this screen carries it.
                    accountSdkRuleViewModel.loginScene = it.response?.clientId
                    val loginTitle = findViewById<TextView>(R.id.accountsdk_login_top_title)
                    val ivAvatar = findViewById<ImageView>(R.id.iv_avatar)
                    val tvNickName = findViewById<TextView>(R.id.tv_nick_name)
                    AccountSdkImageLoadUtils.loadAvatar(ivAvatar, messageAccountBean.avatar)
                    tvNickName.text = messageAccountBean.screenName
                    // An absent client name gives an empty title argument rather than a null.
                    loginTitle.text =
                        getString(R.string.account_auth_login_to_zh, it.response?.clientName ?: "")
                    // Both buttons become visible only after a successful scan, so neither can be
                    // pressed while the scan is pending or after it fails.
                    btnCancelLogin.isVisible = true
                    btnAuthLogin.isVisible = true
                    accountSdkRuleViewModel.zhMode = true
                    // commitAllowingStateLoss lets the transaction go through even if the result
                    // arrives after the activity has saved its state.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                        .commitAllowingStateLoss()
                    AccountAnalytics.accessPage(
                        AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN)
                            .agreePolicy(accountSdkRuleViewModel.isAgreed())
                            .loginScene(accountSdkRuleViewModel.loginScene)
                    )
                } else {
                    // An invalid QR code posts result 3 and any other failure posts result 4; both
                    // paths then show a toast and close the screen.
                    if (it.meta.code == AccountSdkHttpCode.QR_CODE_INVALID) {
                        MTAccount.subscribe()
                            .postValue(
                                AccountLiveEvent(
                                    15,
                                    AccountAuthLoginResult(3)
                                )
                            )
                    } else {
                        MTAccount.subscribe()
                            .postValue(
                                AccountLiveEvent(
                                    15,
                                    AccountAuthLoginResult(4)
                                )
                            )
                    }
                    // The server message is preferred; the local string is only used when the
                    // response has none.
                    val errorMsg =
                        it.meta.msg ?: getString(R.string.accountsdk_login_request_error_zh)
                    showToast(errorMsg)
                    finish()
                }
            }
            // Cancelling sends the cancel request, logs the click and posts result 2, the same as
            // pressing back, then closes.
            btnCancelLogin.setOnClickListener {
                viewModel.cancelLogin(qrCode)
                AccountAnalytics.userClick(
                    AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN)
                        .elementName("cancel_login")
                        .agreePolicy(accountSdkRuleViewModel.isAgreed())
                        .loginScene(accountSdkRuleViewModel.loginScene)
                )
                MTAccount.subscribe()
                    .postValue(
                        AccountLiveEvent(
                            15,
                            AccountAuthLoginResult(2)
                        )
                    )
                finish()
            }
            btnAuthLogin.setOnClickListener {
                // startAuthLogin runs only through this callback, once the agreement check lets
                // it; the click below is logged either way.
                accountSdkRuleViewModel.showAgreeTip(this) {
                    startAuthLogin()
                }
                AccountAnalytics.userClick(
                    AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN)
                        .elementName("login")
                        .agreePolicy(accountSdkRuleViewModel.isAgreed())
                        .loginScene(accountSdkRuleViewModel.loginScene)
                )
            }
        }
    }

    /**
     * Success posts result 1 and closes. An invalid code posts result 3 and closes, and any other
     * failure only shows a toast, leaving the screen open so the user can press login again.
     */
    private fun startAuthLogin() {
        showLoadingDialog()
        viewModel.authLogin(qrCode).observe(this) {
            dismissLoadingDialog()
            if (it.isSuccessful()) {
                MTAccount.subscribe()
                    .postValue(
                        AccountLiveEvent(
                            15,
                            AccountAuthLoginResult(1)
                        )
                    )
                finish()
            } else {
                if (it.meta.code == AccountSdkHttpCode.QR_CODE_INVALID) {
                    MTAccount.subscribe()
                        .postValue(
                            AccountLiveEvent(
                                15,
                                AccountAuthLoginResult(3)
                            )
                        )
                    finish()
                }
                val errorMsg =
                    it.meta.msg ?: getString(R.string.accountsdk_login_request_error_zh)
                showToast(errorMsg)
            }
        }
    }

    /**
     * Builds the factory from the application, which ViewModelProvider(this) uses to create the
     * view models.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return ViewModelProvider.AndroidViewModelFactory
            .getInstance(application)
    }
}
