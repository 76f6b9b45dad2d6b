/*
 * Handles email and password login. emailLogin runs the request in a coroutine and splits the
 * result three ways: success goes to the base class's handleLoginSuccess; an
 * authorization-required code opens an agreement dialog; any other error is reported and passed to
 * handleLoginFail. The dialog callback and the failure callback both call emailLogin again, each
 * with a changed argument. loginSuccessStatistics overrides the base hook and picks which
 * statistics request to send.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import kotlinx.coroutines.launch

/**
 * 邮箱登录逻辑
 */
class AccountEmailLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    private val loginMode = AccountLoginModel(application)

    override val screenName: ScreenName = ScreenName.EMAIL

    /**
     * 邮箱登录
     */
    fun emailLogin(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        email: String,
        password: String,
        captcha: Map<String, String?>?,
        agreedAuthorization: Boolean
    ) {
        // viewModelScope ties the request to this ViewModel. Each retry made from a callback
        // starts its own coroutine, with its own show and dismiss of the loading dialog.
        viewModelScope.launch {
            baseAccountSdkActivity.showLoadingDialog()
            // Suspends until the model returns; the result carries meta (code and msg) and an
            // optional response.
            val loginSuccessBean =
                loginMode.emailLogin(email, password, captcha, agreedAuthorization)
            // A successful result must carry a non-null response, because the success branch
            // force-unwraps it.
            if (loginSuccessBean.isSuccessful()) {
                handleLoginSuccess(
                    baseAccountSdkActivity,
                    loginMethod = AccountSdkPlatform.EMAIL.value!!,
                    platform = AccountSdkPlatform.EMAIL.value!!,
                    loginSuccessBean = loginSuccessBean.response!!
                )
            } else if (loginSuccessBean.meta.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_NEED_AUTHORIZE) {
                // The authorization-required code is recorded as a login result before the dialog
                // is shown.
                AccountAnalytics.analyticsLoginResult(
                    sceneType,
                    screenName,
                    loginMethod = AccountSdkPlatform.EMAIL.value!!,
                    thirdAccounts = AccountSdkPlatform.EMAIL.value!!,
                    error_code = loginSuccessBean.meta.code
                )
                // launchWhenResumed holds the fragment transaction until the activity is resumed,
                // so show() is not committed while the activity is stopped.
                baseAccountSdkActivity.lifecycleScope.launchWhenResumed {
                    // If the user agrees, the same email, password and captcha are sent again with
                    // agreedAuthorization forced to true. The user passed in may be null when
                    // there is no response.
                    LoginAuthenticatorDialogFragment(sceneType, screenName,
                        AccountSdkPlatform.EMAIL.value!!, AccountSdkPlatform.EMAIL.value!!,
                        loginSuccessBean.meta.msg, loginSuccessBean.response?.user,
                        null,
                        agreeBlock = {
                            emailLogin(
                                baseAccountSdkActivity,
                                email,
                                password,
                                captcha,
                                agreedAuthorization = true
                            )
                        }).show(
                        baseAccountSdkActivity.supportFragmentManager, "LoginAuthenticatorDialogFragment"
                    )
                }
            } else {
                //统计账号登录校验结果
                AccountAnalytics.analyticsLoginResult(
                    sceneType, screenName,
                    AccountSdkPlatform.EMAIL.value!!, AccountSdkPlatform.EMAIL.value!!,
                    loginSuccessBean.meta.code
                )
                //处理错误
                handleLoginFail(
                    baseAccountSdkActivity,
                    loginSuccessBean.meta,
                    loginSuccessBean.response?.captchaData,
                    email = email,
                    onKeyboardCallback = null,
                    block = { authCode ->
                        //调用Api接口
                        emailLogin(
                            baseAccountSdkActivity,
                            email,
                            password,
                            authCode,
                            agreedAuthorization
                        )
                    })
            }
            // Runs after whichever branch finishes, so the dialog closes even when an error dialog
            // or captcha prompt is still pending.
            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }

    /**
     * Chooses the request by two flags. For example, a third-party platform with
     * isRegister_process true sends "2", "3", "C2A3L1" with the map; a non-third-party login that
     * is not a registration sends "9", "3", "C9A3L1" with no map.
     */
    override fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // Labels the login by whether the response data holds a phone number.
        val hasPhone = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean))
            "HasPhone"
        else
            "NoPhone"

        val map = HashMap<String, String>()
        // When the platform is empty, "value" is left out of the map.
        if (platform.isNotEmpty()) {
            map["value"] = hasPhone
        }

        // The map is only sent in this branch; the non-third-party requests below ignore it, along
        // with the phone label.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform

            // isRegister_process decides the label, "C2A3L1" for a registration and "C2A3L2"
            // otherwise.
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1",
                    map
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2",
                    map
                )
            }
        } else {
            // Outside third-party logins, a registration and a plain login use different category
            // codes, "8" and "9".
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "8",
                    "3",
                    "C8A3L1"
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "9",
                    "3",
                    "C9A3L1"
                )
            }
        }
    }
}
