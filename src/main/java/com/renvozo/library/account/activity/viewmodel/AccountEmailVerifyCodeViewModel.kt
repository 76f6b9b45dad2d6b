/*
 * Runs email verification-code sign-in: one method asks the server to send a code to an address,
 * the other logs in with that address and code. Both hand the network work to
 * AccountEmailRegisterModel inside viewModelScope, showing the activity's loading dialog before
 * the request and hiding it afterwards. Failures go to the base class's handleLoginFail, whose
 * callback can re-enter the same method with fresh captcha data. A login that needs authorization
 * opens an authenticator dialog whose confirmation retries with agreedAuthorization set to true.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountEmailRegisterModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkHttpCode
import kotlinx.coroutines.launch

class AccountEmailVerifyCodeViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {
    /**
     * Performs the suspend requests that both public methods await; one instance per ViewModel.
     */
    private val emailRegisterModel = AccountEmailRegisterModel(application)
    /**
     * Only assigned here, so screenName always reports EMAIL.
     */
    private var currentScreenName: ScreenName = ScreenName.EMAIL
    /**
     * Set only when the first code request succeeds, so observers learn that a code went out for
     * this address.
     */
    var emailLiveData = MutableLiveData<String>()

    override val screenName: ScreenName get() {
        return currentScreenName
    }

    /**
     * Empty body: this override records nothing.
     */
    override fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
    }

    /**
     * 邮箱登录
     */
    fun loginByVerifyCode(
        baseActivity: BaseAccountSdkActivity,
        email: String,
        verifyCode: String,
        captcha: MutableMap<String, String>?,
        agreedAuthorization: Boolean,
        keyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        // The coroutine is tied to the ViewModel, so work still running is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            baseActivity.showLoadingDialog()
            val loginRegisterResult =
                emailRegisterModel.loginByVerifyCode(email, verifyCode, captcha, agreedAuthorization)
            if (!loginRegisterResult.isSuccessful()) {
                // 45224: the login has to be confirmed through the authenticator dialog
                if (AccountSdkHttpCode.LOGIN_ERROR_CODE_NEED_AUTHORIZE == loginRegisterResult.meta.code) {
                    // Logs the authorization-required code with an empty string as the fourth
                    // argument, where the other failure branch passes null.
                    AccountAnalytics.analyticsLoginResult(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.PHONE_PASSWORD.value,
                        "",
                        loginRegisterResult.meta.code
                    )
                    // Waits until the activity is resumed before showing the dialog, because
                    // committing a fragment after the activity has saved its state throws.
                    baseActivity.lifecycleScope.launchWhenResumed {
                        LoginAuthenticatorDialogFragment(
                            sceneType,
                            screenName,
                            AccountSdkPlatform.PHONE_PASSWORD.value,
                            "",
                            loginRegisterResult.meta.msg,
                            loginRegisterResult.response?.user,
                            null
                        ) {
                            // Retries the whole login with the same code and captcha but with
                            // agreement set to true; another authorization-required answer would
                            // open the dialog again.
                            loginByVerifyCode(
                                baseActivity,
                                email,
                                verifyCode,
                                captcha,
                                true,
                                keyboardCallback
                            )
                        }.show(
                            baseActivity.supportFragmentManager,
                            "LoginAuthenticatorDialogFragment"
                        )
                    }

                } else {
                    AccountAnalytics.analyticsLoginResult(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.PHONE_PASSWORD.value,
                        null,
                        loginRegisterResult.meta.code
                    )
                    // The retry callback swaps in the captcha map gathered by handleLoginFail and
                    // keeps the caller's agreedAuthorization.
                    handleLoginFail(
                        baseActivity,
                        loginRegisterResult.meta,
                        loginRegisterResult.response?.captchaData,
                        email,
                        keyboardCallback
                    ) { captchaMap ->
                        loginByVerifyCode(
                            baseActivity,
                            email,
                            verifyCode,
                            captchaMap,
                            agreedAuthorization,
                            keyboardCallback
                        )
                    }
                }
            } else {
                // Relies on a successful result carrying a response; if it is null, the !! throws.
                handleLoginSuccess(
                    baseActivity,
                    "verify_code",
                    "",
                    loginRegisterResult.response!!
                )
            }
            // Runs after every branch, so the loading dialog is already hidden when the
            // authenticator dialog or a captcha retry starts; each retry shows its own loading
            // dialog.
            baseActivity.dismissLoadingDialog()
        }
    }


    /**
     * 请求邮箱验证码
     */
    fun requestEmailVerifyCode(
        activity: BaseAccountSdkActivity,
        email: String,
        captcha: MutableMap<String, String>?,
        firstSend: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result =
                emailRegisterModel.requestEmailVerifyCode(email, "login_or_register", captcha)
            AccountAnalytics.analyticsGetVerifyCode(
                result.meta.code,
                2,
                "login_or_register",
                firstSend
            )
            if (result.isSuccessful()) {
                // On the first send the email is published to emailLiveData; on a resend the user
                // only sees a toast.
                if (firstSend) {
                    emailLiveData.value = email
                } else {
                    activity.showToast(R.string.account_verification_code_sent)
                }
            } else {
                // handleLoginFail returns false when it does not take the error; then the meta
                // goes to loginErrorAction. A captcha retry keeps the original firstSend.
                if (!handleLoginFail(
                        activity,
                        result.meta,
                        result.response?.captchaData,
                        email,
                        onKeyboardCallback
                    ) { captchaMap ->
                        requestEmailVerifyCode(
                            activity,
                            email,
                            captchaMap,
                            firstSend,
                            onKeyboardCallback
                        )
                    }
                ) {
                    loginErrorAction(activity, result.meta)
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Starts at 60, and nothing in this class changes it.
     */
    val timerLiveData = MutableLiveData<Long>(60L)
}
