/*
 * Runs phone-number and password login for the account screens and reports the results to
 * analytics and statistics. login shows a loading dialog, waits for AccountLoginModel.phoneLogin
 * and sends the outcome to one of three paths: handleLoginSuccess, an authenticator dialog, or
 * handleLoginFail. Both failure paths retry by calling login again with changed arguments.
 * loginSuccessStatistics is an override that picks which statistics event to send once a login
 * succeeds.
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
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import kotlinx.coroutines.launch

class AccountPhoneViewModel(application: Application) : BaseLoginRegisterViewModel(application) {
    /**
     * Performs the actual login request; login only reads its result.
     */
    private val loginModel = AccountLoginModel(application)

    /**
     * Reported as the screen in every analytics call here and handed to the authenticator dialog.
     */
    override val screenName: ScreenName get() = ScreenName.PASSWORD


    fun login(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        password: String,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ) {
        viewModelScope.launch {
            // The loading dialog is shown before the request and closed at the end of this
            // coroutine, after whichever branch ran.
            baseAccountSdkActivity.showLoadingDialog()
            val result = loginModel.phoneLogin(areaCode, phoneNum, password, captcha, agreedAuthorization)

            if (result.isSuccessful()) {
                handleLoginSuccess(
                    baseAccountSdkActivity,
                    AccountSdkPlatform.PHONE_PASSWORD.value,
                    "",
                    result.response!!
                )
            } else {
                // 45224: the login has to be confirmed in the authenticator dialog
                if (AccountSdkHttpCode.LOGIN_ERROR_CODE_NEED_AUTHORIZE == result.meta.code) {
                    // This branch passes "" where the plain failure branch below passes null.
                    AccountAnalytics.analyticsLoginResult(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.PHONE_PASSWORD.value,
                        "",
                        result.meta.code
                    )
                    // launchWhenResumed suspends until the activity is resumed, so the dialog
                    // fragment is only shown while the activity is in the foreground.
                    baseAccountSdkActivity.lifecycleScope.launchWhenResumed {
                        LoginAuthenticatorDialogFragment(
                            sceneType,
                            screenName,
                            AccountSdkPlatform.PHONE_PASSWORD.value,
                            "",
                            result.meta.msg,
                            result.response?.user,
                            null,
                            {
                                // When the user confirms, the same request is sent again with
                                // agreedAuthorization forced to true; the captcha and credentials
                                // stay the same.
                                login(baseAccountSdkActivity, areaCode, phoneNum, password, captcha, true)
                            }
                        ).show(
                            baseAccountSdkActivity.supportFragmentManager,
                            "LoginAuthenticatorDialogFragment"
                        )
                    }
                } else {
                    AccountAnalytics.analyticsLoginResult(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.PHONE_PASSWORD.value,
                        null,
                        result.meta.code
                    )
                    // Passes the server's captchaData, area code and phone number so the failure
                    // handler can ask for a captcha and retry.
                    handleLoginFail(
                        baseAccountSdkActivity,
                        result.meta,
                        result.response?.captchaData,
                        areaCode,
                        phoneNum
                    ) {
                        // The retry keeps the original agreedAuthorization but uses the captcha
                        // map the failure handler supplies.
                        login(baseAccountSdkActivity, areaCode, phoneNum, password, it, agreedAuthorization)
                    }
                }
            }
            // Retries start their own coroutine, so they show and close their own loading dialog.
            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }


    override fun loginSuccessStatistics(activity: BaseAccountSdkActivity, platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        // The "value" entry is "HasPhone" when the response data has a phone number, otherwise
        // "NoPhone".
        val sEvent = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }
        val map = HashMap<String, String>()
        // An empty platform string leaves "value" out of the map.
        if (platform.isNotEmpty()) {
            map["value"] = sEvent
        }
        when {
            // Third-party platforms also record the platform name, and the event depends on
            // isRegister_process. For example, a registration flow sends "C2A3L1" and a plain
            // login sends "C2A3L2".
            AccountSdkPlatform.isThirdPartAccount(platform) -> {
                map["platform"] = platform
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
            }
            else -> AccountStatisApi.requestStatics(
                activity,
                SceneType.FULL_SCREEN,
                "3",
                "3",
                "C3A3L1"
            )
        }
    }
}
