/*
 * Runs the email sign-up flow. First comes a password strength check, then an access token
 * request. That request either logs the user in directly or opens a confirmation dialog.
 * Confirming sends an email verification code, and the account is then created from the register
 * token and the typed code. Every step runs in viewModelScope between showLoadingDialog and
 * dismissLoadingDialog on the activity. Results reach the screen through an error string and a
 * countdown value. Failed token and code requests go to the base class handleLoginFail with a
 * block that repeats the same request with a captcha map.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountEmailRegisterModel
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import kotlinx.coroutines.launch

/**
 * 邮箱注册输入界面 ViewModel
 */
class AccountEmailRegisterViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    /**
     * Holds the error text for the screen. It is set to the server message on failures and to an
     * empty string after a successful resend, which clears any message already shown.
     */
    val errorLiveData = MutableLiveData<String>()
    /**
     * Holds the countdown value, starting at 60. A successful resend sets it back to 60, and a
     * LOGIN_VERIFY_ERROR_CODE_AGAIN result from createAccount sets it to 0.
     */
    val timerLiveData = MutableLiveData<Long>(60)

    private val emailRegisterModel = AccountEmailRegisterModel(application)

    var currentScreenName = ScreenName.EMAIL_REGISTER

    /**
     * The getter reads currentScreenName on every access, so assigning currentScreenName changes
     * what the base class sees from then on.
     */
    override val screenName: ScreenName get() = currentScreenName

    fun requestIsPasswordStrong(
        activity: BaseAccountSdkActivity,
        email: String,
        password: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result =
                emailRegisterModel.requestIsPasswordStrong(password)
            // On success the loading dialog is left open here. requestAccessToken shows it again
            // and dismisses it when its own coroutine ends, so this coroutine dismisses only on
            // failure.
            if (result.isSuccessful()) {
                requestAccessToken(activity, email, password)
            } else {
                loginErrorAction(activity, result.meta)
                activity.dismissLoadingDialog()
            }
        }
    }

    fun requestAccessToken(
        activity: BaseAccountSdkActivity,
        email: String,
        password: String,
        captcha: MutableMap<String, String>? = null
    ) {
        // captcha is null on the first call. The retry block passed to handleLoginFail calls this
        // method again with the captcha data it receives.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result =
                emailRegisterModel.requestAccessToken(email, password, captcha)
            if (!result.isSuccessful()) {
                val meta = result.meta
                handleLoginFail(
                    activity, meta, result.response?.captchaData, email, null,
                    block = { captchaData ->
                        requestAccessToken(activity, email, password, captchaData)
                    }
                )
            } else {
                // The non-null assertion relies on a successful result always carrying a response.
                val bean = result.response!!
                // When the server asks for email verification, the register token from this
                // response is handed on. Account creation later needs that token.
                if (bean.isNeed_verify_email) {
                    //触发邮箱验证
                    showVerifyConfirmDialog(
                        activity, email, password, bean.register_token
                    )
                } else {
                    handleLoginSuccess(activity, "email", "", bean)
                }
            }
            // This runs after either branch, so the confirmation dialog stays up after the loading
            // dialog has gone.
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Touching outside does not close the dialog, and Cancel does nothing beyond the dialog's own
     * handling. Sure sends the first verification code with firstSend set to true.
     */
    private fun showVerifyConfirmDialog(
        activity: BaseAccountSdkActivity, email: String,
        password: String, token: String
    ) {
        val content = activity.getString(R.string.accountsdk_register_email_auto)
        AccountSdkLoginBaseDialog.Builder(
            activity,
            AccountSdkDialogContentGravity.LEFT
        )
            .setCancelableOnTouch(false)
            .setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
            .setContent(content)
            .setSure(activity.getString(R.string.accountsdk_verify_email_title))
            .setCancel(activity.getString(R.string.accountsdk_cancel))
            .setHorizontalButtonLayout(true)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onCancelClick() {
                }

                override fun onOtherClick() {
                }

                override fun onSureClick() {
                    requestEmailVerifyCode(
                        activity,
                        email,
                        password,
                        token,
                        firstSend = true
                    )
                }
            })
            .create()
            .show()
    }

    /**
     * firstSend tells a send started from the confirmation dialog apart from a resend. The first
     * opens the verification activity; a resend only resets the error text and the countdown.
     * Retries keep the same firstSend and keyboard callback.
     */
    fun requestEmailVerifyCode(
        activity: BaseAccountSdkActivity, email: String,
        password: String, registerToken: String, captcha: MutableMap<String, String>? = null,
        firstSend: Boolean = false,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback? = null
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result =
                emailRegisterModel.requestEmailVerifyCode(
                    email, "register", captcha
                )
            //统计注册发送验证码接口的状态
            AccountAnalytics.analyticsGetVerifyCode(
                result.meta.code, 2,
                "register", firstSend
            )
            if (result.isSuccessful()) {
                if (firstSend) {
                    //手动点击的时候跳转
                    AccountSdkVerifyEmailActivity.startActivityForResult(
                        activity, email,
                        password, registerToken
                    )
                } else {
                    errorLiveData.value = ""
                    timerLiveData.value = 60
                }
            } else {
                val captchaData = result.response?.captchaData
                // handleLoginFail returns whether it dealt with the failure itself. If it returns
                // false, the server message goes to errorLiveData so the verification screen can
                // show it.
                if (!handleLoginFail(
                        activity,
                        result.meta,
                        captchaData,
                        "",
                        onKeyboardCallback,
                        block = { captchaData ->
                            requestEmailVerifyCode(
                                activity,
                                email,
                                password,
                                registerToken,
                                captchaData,
                                firstSend,
                                onKeyboardCallback
                            )
                        }
                    )
                ) {
                    errorLiveData.value = result.meta.msg
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Takes the register token from the access token response together with the code the user
     * typed. On success the account is logged in through the same handleLoginSuccess path as a
     * direct login.
     */
    fun createAccount(
        activity: BaseAccountSdkActivity,
        registerToken: String,
        verifyCode: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = emailRegisterModel.createAccount(registerToken, verifyCode)
            if (result.isSuccessful()) {
                val bean = result.response!!
                handleLoginSuccess(
                    activity,
                    "email",
                    "",
                    bean
                )
            } else {
                // Only this error code touches the countdown. Every other failure leaves the timer
                // value unchanged.
                if (AccountSdkHttpCode.LOGIN_VERIFY_ERROR_CODE_AGAIN == result.meta.code) {
                    //该错误码时重置倒计时
                    timerLiveData.value = 0
                }
                // The message is posted to the screen and also passed to loginErrorAction, so both
                // handle the same failure.
                errorLiveData.value = result.meta.msg
                loginErrorAction(activity, result.meta)
            }
            activity.dismissLoadingDialog()
        }
    }

    override fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String, loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // Records whether the login response includes a phone number.
        val accountState =
            if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) {
                "HasPhone"
            } else {
                "NoPhone"
            }
        val bundle = hashMapOf<String, String>()
        // The value key is added only when platform is non-empty. For a non-third-party platform
        // the bundle is built but never sent.
        if (platform.isNotEmpty()) {
            bundle["value"] = accountState
        }
        // Third-party platforms send the bundle with the platform added, using C2A3L1 for the
        // register process and C2A3L2 otherwise. Other platforms use category 8 (C8A3L1) when
        // registering and 9 (C9A3L1) otherwise.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            bundle["platform"] = platform
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    activity, sceneType, "2", "3",
                    "C2A3L1", bundle
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity, sceneType, "2", "3",
                    "C2A3L2", bundle
                )
            }
        } else {
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    activity, sceneType, "8", "3",
                    "C8A3L1"
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity, sceneType, "9", "3",
                    "C9A3L1"
                )
            }
        }
    }

}
