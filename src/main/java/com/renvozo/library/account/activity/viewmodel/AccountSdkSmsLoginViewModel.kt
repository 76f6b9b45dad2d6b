/*
 * Drives the SMS-code login screens. It logs analytics for each user action, asks the server for
 * SMS or voice verification codes, and submits the typed code to log in. Each network step runs in
 * viewModelScope inside the activity's loading dialog, calls the shared AccountLoginModel, and
 * then branches on the result's meta code. A captcha failure goes to AccountSdkCaptchaUtil, whose
 * answer callback calls the same request method again with the captcha map, so every retry uses
 * one path. The phone number enters through gotoVerify, and later resends and logins read it back
 * from verifyPhoneDataBeanLiveData.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.Gravity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession

import kotlinx.coroutines.launch

/**
 * The SMS-login flavour of AccountSdkSmsViewModel. It fills in the base class's hooks for
 * analytics, view binding and verification, and owns the coroutines that talk to the login model.
 */
internal class AccountSdkSmsLoginViewModel(application: Application) :
    AccountSdkSmsViewModel(application) {

    /**
     * All three network calls (code request, voice code, login) go through this single model,
     * built from the Application rather than from any activity.
     */
    private val smsLoginModel: AccountLoginModel = AccountLoginModel(application)

    /**
     * Resend from the verification screen. It passes phoneNumUI=false, so on success the 60-second
     * countdown restarts instead of the screen moving on. The click is logged before the bean
     * check, so it is counted even when no phone bean exists yet.
     */
    override fun requestSmsVerifyCode(activity: BaseAccountSdkActivity) {
        AccountAnalytics.userClick(
            sceneType,
            ScreenName.SMS_VERIFY,
            "reget"
        )

        // Without a verify bean there is no number to send to, so the method stops after logging.
        val phoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        AccountStatisApi.requestStatics(
            activity,
            sceneType,
            "4",
            "2",
            "C4A2L2S3"
        )
        requestLoginSmsVerify(activity, false, phoneDataBean, null, null)
    }

    /**
     * Unlike the SMS resend, this checks the bean before logging, so nothing is recorded when no
     * phone bean exists. No keyboard callback is passed on.
     */
    override fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity) {
        val phoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        AccountAnalytics.userClick(
            sceneType,
            ScreenName.SMS_VERIFY,
            "voice"
        )
        AccountStatisApi.requestStatics(
            activity,
            sceneType,
            "4",
            "2",
            "C4A2L2S5"
        )
        requestVoiceVerifyCode(activity, phoneDataBean, null)
    }

    /**
     * backPressed chooses between two statistic event ids. Both share the same category arguments.
     */
    override fun statisticBackEvent(activity: Activity, backPressed: Boolean) {
        if (backPressed) {
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "4",
                "2",
                "C4A2L2S6"
            )
        } else {
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "4",
                "2",
                "C4A2L2S4"
            )
        }
    }

    /**
     * The login flow always shows the agreement layout.
     */
    override fun isShowAgreeLayout() = true

    /**
     * A viewType of 1 reports the phone-input screen. Any other value reports the verification
     * screen, so shared analytics calls get the right label.
     */
    override val screenName: ScreenName
        get() = if (viewType == 1) {
            ScreenName.SMS
        } else {
            ScreenName.SMS_VERIFY
        }

    /**
     * The agreement state is logged as a nullable value, so it is null when
     * accountSdkRuleViewModel is absent. The country picker is then opened from the fragment.
     */
    override fun getAreaCode(activity: BaseAccountSdkActivity, fragment: Fragment?) {
        AccountAnalytics.userClick(
            sceneType,
            ScreenName.SMS,
            "area_code",
            accountSdkRuleViewModel?.isAgreed()
        )
        AccountStatisApi.requestStatics(
            activity,
            sceneType,
            "4",
            "2",
            "C4A2L1S4"
        )
        Intent(fragment?.context, AccountSdkMobilePhoneCodeActivity::class.java).apply {
            // The request code returns the chosen area code to this fragment's onActivityResult.
            fragment?.startActivityForResult(this, NewAccountSdkSmsInputFragment.REQ_CODE_COUNTRY_CODE)
        }
    }

    /**
     * Uses screenName rather than a fixed screen, so the same "get" click is labelled by whichever
     * screen is showing.
     */
    override fun analyticsGetSmsCode() {
        AccountAnalytics.userClick(
            sceneType,
            screenName,
            "get",
            accountSdkRuleViewModel?.isAgreed()
        )
    }

    /**
     * Keeps the session and seeds phoneExtra from it. With a null session, phoneExtra starts as
     * null.
     */
    override fun init(activity: FragmentActivity, loginSession: LoginSession?) {
        this.loginSession = loginSession
        phoneExtra = loginSession?.phoneExtra
    }

    /**
     * Sets the binding's display flags from global account settings. Then it applies the ad
     * session's button styling and the half-screen layout tweak.
     */
    override fun initView(
        baseActivity: BaseAccountSdkActivity,
        dataBinding: AccountsdkLoginSmsInputFragmentBinding
    ) {
        dataBinding.apply {
            login = true
            // Password login stays available unless PHONE_PASSWORD is in the disabled platform
            // list.
            passwordLoginEnable =
                !MTAccount.getDisabledPlatforms().contains(AccountSdkPlatform.PHONE_PASSWORD)
            showThirdPartyLogin = this@AccountSdkSmsLoginViewModel.isShowThirdPartyLogin()
            china = !MTAccount.isAbroad()
            // Copied into a local val so the null check below can smart-cast it.
            val adLoginSession = this@AccountSdkSmsLoginViewModel.adLoginSession
            if (adLoginSession != null) {
                // Each override is applied only when set: a non-empty title, a non-zero colour and
                // a non-null drawable. Otherwise the layout's own styling stays.
                if (adLoginSession.btnTitle.isNotEmpty()) {
                    btnLoginGetSms.text = adLoginSession.btnTitle
                }
                if (adLoginSession.btnTextColor != 0) {
                    btnLoginGetSms.setTextColor(adLoginSession.btnTextColor)
                }
                val background = adLoginSession.btnBackgroundDrawable
                if (background != null) {
                    btnLoginGetSms.background = background
                }
            }
            // In the half-screen ad scene, the phone input is centred.
            if (this@AccountSdkSmsLoginViewModel.sceneType == SceneType.AD_HALF_SCREEN) {
                etLoginPhone.gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Builds a new extra on each change and writes it into the session as well, so the session
     * always holds the latest typed number. If there is no session, only the local field changes.
     */
    override fun onPhoneChanged(areaCode: String, phoneNumber: String) {
        phoneExtra = AccountSdkPhoneExtra(areaCode, phoneNumber)
        loginSession?.phoneExtra = phoneExtra
    }

    /**
     * byClick tells a button press ("login") from an automatic submit ("auto_login"). Both are
     * logged before the bean check. The first attempt sends no captcha and
     * agreedAuthorization=false.
     */
    override fun startVerify(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        byClick: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        if (byClick) {
            AccountAnalytics.userClick(
                sceneType,
                screenName,
                "login"
            )
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "4",
                "2",
                "C4A2L2S1"
            )
        } else {
            AccountAnalytics.userClick(
                sceneType,
                screenName,
                "auto_login"
            )
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "4",
                "2",
                "C4A2L2S2"
            )
        }
        // Without a verify bean the code cannot be matched to a number, so login is skipped.
        val phoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        smsLogin(
            activity,
            phoneDataBean,
            inputCode,
            null,
            false,
            onKeyboardCallback = onKeyboardCallback
        )
    }

    /**
     * Called from the phone-input screen. It builds a new bean from the typed area code and
     * number, with from set to 0. It passes phoneNumUI=true, so success moves to the verification
     * screen instead of starting the timer.
     */
    override fun gotoVerify(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        AccountStatisApi.requestStatics(
            activity,
            sceneType,
            "4",
            "2",
            "C4A2L1S1"
        )
        AccountSdkVerifyPhoneDataBean().apply {
            setFrom(0)
            setPhoneNum(phoneNum)
            setPhoneCC(areaCode)
        }.let {
            requestLoginSmsVerify(
                activity,
                true,
                it,
                null,
                onKeyboardCallback = onKeyboardCallback
            )
        }
    }

    /**
     * Requests a login SMS code. phoneNumUI records which screen asked and picks how success and
     * errors are shown. captcha is null on the first try and holds the solved answer on a retry.
     */
    private fun requestLoginSmsVerify(
        activity: BaseAccountSdkActivity,
        phoneNumUI: Boolean,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: Map<String, String>?,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result: AccountApiResult<AccountCommonBean> =
                smsLoginModel.requestLoginSmsVerify(
                    sceneType,
                    accountSdkVerifyPhoneDataBean,
                    captcha
                )
            // Logged for every outcome, with the raw meta code and the screen flag.
            AccountAnalytics.analyticsGetVerifyCode(
                result.meta.code, 0, "login", phoneNumUI
            )
            if (result.isSuccessful()) {
                // Closes any captcha dialog left open from an earlier retry.
                activity.dismissCaptchaDialog()
                // The half-screen ad scene gets no "code sent" toast.
                if (sceneType != SceneType.AD_HALF_SCREEN) {
                    showToast(
                        activity,
                        activity.getString(R.string.account_verification_code_sent)
                    )
                }
                // Example: gotoVerify passes true, so notifyVerifyData opens the verification
                // step. A resend passes false, so startTimer(60) restarts the countdown.
                if (phoneNumUI) {
                    notifyVerifyData(accountSdkVerifyPhoneDataBean)
                } else {
                    startTimer(60)
                }
                // An empty string clears any error shown from an earlier attempt.
                errorLiveData.value = ""
            } else {
                val meta = result.meta
                // On a captcha error, the callback calls this method again with the same bean and
                // flags plus the answer. This repeats until the server accepts or sends a
                // different error.
                if (isCaptchaErrorCode(meta.code, meta.msg)) {
                    AccountSdkCaptchaUtil.captchaAction(activity,
                        meta.code,
                        meta.msg,
                        result.response?.captchaData,
                        onKeyboardCallback
                    ) { captchaAnswer ->
                        requestLoginSmsVerify(
                            activity,
                            phoneNumUI,
                            accountSdkVerifyPhoneDataBean,
                            captchaAnswer,
                            onKeyboardCallback
                        )
                    }
                } else if (AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE == meta.code && !meta.msg.isNullOrEmpty()) {
                    // An account-state error with a message opens the status dialog, with appeal
                    // details looked up for this exact area code and number.
                    val currentLoginIssues = AccountSdkLoginUtil.getLoginPhoneAppeal(
                        accountSdkVerifyPhoneDataBean.phoneCC,
                        accountSdkVerifyPhoneDataBean.phoneNum
                    )
                    AccountSdkWidgetManager.showAccountErrorStatusDialog(
                        activity as AccountSdkWidgetManager.OnWidgetActions,
                        meta.msg, currentLoginIssues, meta.sid
                    )
                } else {
                    // For other errors the keyboard is shown again. The phone-input screen and the
                    // half-screen ad go through loginErrorAction, while the verification screen
                    // shows the message inline through errorLiveData.
                    onKeyboardCallback?.showKeyboard()
                    if (phoneNumUI || sceneType == SceneType.AD_HALF_SCREEN) {
                        loginErrorAction(activity, meta)
                    } else {
                        errorLiveData.value = result.meta.msg
                    }
                }
                // Every failure branch cancels the countdown, the captcha branch included.
                cancelTimer()
            }
            // Reached after both outcomes. A captcha retry starts a new coroutine, which shows and
            // dismisses its own loading dialog.
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Same shape as requestLoginSmsVerify, with these differences: no toast, success always starts
     * the timer, analytics always report phoneNumUI=false, the captcha step gets no keyboard
     * callback, and failure leaves the timer running.
     */
    private fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: Map<String, String>?,
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result: AccountApiResult<AccountCommonBean> =
                smsLoginModel.requestVoiceVerifyCode(
                    sceneType,
                    accountSdkVerifyPhoneDataBean,
                    captcha
                )
            AccountAnalytics.analyticsGetVerifyCode(
                result.meta.code, 0, "login", false
            )
            // On success there is no screen change: the countdown restarts and the error text is
            // cleared.
            if (result.isSuccessful()) {
                activity.dismissCaptchaDialog()
                startTimer(60)
                errorLiveData.value = ""
            } else {
                val meta = result.meta
                if (isCaptchaErrorCode(meta.code, meta.msg)) {
                    AccountSdkCaptchaUtil.captchaAction(activity,
                        meta.code,
                        meta.msg,
                        result.response?.captchaData,
                        null
                    ) { captchaAnswer ->
                        requestVoiceVerifyCode(
                            activity,
                            accountSdkVerifyPhoneDataBean,
                            captchaAnswer
                        )
                    }
                } else {
                    // Error order: an account-state message opens the status dialog. Otherwise the
                    // message shows inline, except in the half-screen ad scene, which uses
                    // loginErrorAction.
                    if (AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE == meta.code && !meta.msg.isNullOrEmpty()) {
                        val currentLoginIssues = AccountSdkLoginUtil.getLoginPhoneAppeal(
                            accountSdkVerifyPhoneDataBean.phoneCC,
                            accountSdkVerifyPhoneDataBean.phoneNum
                        )
                        AccountSdkWidgetManager.showAccountErrorStatusDialog(
                            activity as AccountSdkWidgetManager.OnWidgetActions,
                            meta.msg,
                            currentLoginIssues,
                            meta.sid
                        )
                    } else if (sceneType != SceneType.AD_HALF_SCREEN) {
                        errorLiveData.value = result.meta.msg
                    } else {
                        loginErrorAction(activity, meta)
                    }
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Submits the code. agreedAuthorization is false on the first call and true only when the
     * authenticator dialog's second callback calls it again. Captcha retries keep whatever value
     * the current call has.
     */
    private fun smsLogin(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = smsLoginModel.smsLogin(
                phoneDataBean,
                inputCode,
                captcha,
                sceneType,
                agreedAuthorization
            )

            if (result.isSuccessful()) {
                // A successful login is passed on under the SMS platform value with an empty
                // string argument.
                val platform = AccountSdkPlatform.SMS.value
                handleLoginSuccess(activity, platform, "", result.response!!)
            } else {
                // The server wants an extra authorization step. This outcome is logged with "" in
                // the fourth argument, while other failures log null there.
                if (AccountSdkHttpCode.LOGIN_ERROR_CODE_NEED_AUTHORIZE == result.meta.code) {
                    // 统计登录结果
                    AccountAnalytics.analyticsLoginResult(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.SMS.value,
                        "", result.meta.code
                    )

                    // Two-factor authentication is required before the login can complete
                    activity.lifecycleScope.launchWhenResumed {
                        // Shown only once the activity is resumed. The first callback posts 2 to
                        // bindFailLiveData. The second repeats this login with the same code and
                        // captcha and agreedAuthorization=true.
                        LoginAuthenticatorDialogFragment(
                            sceneType,
                            screenName,
                            AccountSdkPlatform.SMS.value,
                            "",
                            result.meta.msg,
                            result.response?.user,
                            {
                                bindFailLiveData.postValue(2)
                            },
                            {
                                smsLogin(
                                    activity,
                                    phoneDataBean,
                                    inputCode,
                                    captcha,
                                    true,
                                    onKeyboardCallback
                                )
                            }
                        ).show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                } else {
                    AccountAnalytics.analyticsLoginResult(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.SMS.value,
                        null, result.meta.code
                    )

                    // A verification-code error stops the countdown so a new code can be
                    // requested.
                    if (result.meta.code == AccountSdkHttpCode.LOGIN_VERIFY_ERROR_CODE) {
                        cancelTimer()
                    }
                    // handleLoginFail returns whether it dealt with the error. Its captcha
                    // callback retries this login with the new answer. If it returns false, the
                    // server message is shown inline.
                    if (!handleLoginFail(
                            activity,
                            result.meta,
                            result.response?.captchaData,
                            phoneDataBean,
                            false,
                            onKeyboardCallback,
                            { captchaAnswer ->
                                smsLogin(
                                    activity,
                                    phoneDataBean,
                                    inputCode,
                                    captchaAnswer,
                                    agreedAuthorization,
                                    onKeyboardCallback
                                )
                            }
                        )
                    ) {
                        errorLiveData.value = result.meta.msg
                    }
                }
            }
            // Runs after every branch. The authenticator dialog may still be waiting to show at
            // this point, because it is queued for the resumed state.
            activity.dismissLoadingDialog()
        }
    }


    /**
     * Reports a successful login through one of four statistic events. Third-party versus other
     * platforms picks the category, and isRegister_process picks the event. Example: a third-party
     * login on a register flow sends "2","3","C2A3L1" with "platform" in the map.
     */
    override fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // Decided by whether the login response carries a phone number.
        val phone = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }

        val map: MutableMap<String, String> = HashMap()
        // The "value" entry is added only when platform is non-empty, so an empty platform sends
        // an empty map on the non-third-party branch.
        if (platform.isNotEmpty()) {
            map["value"] = phone
        }

        // Only third-party platforms add the platform name to the map.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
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
        } else {
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "4",
                    "3",
                    "C4A3L2",
                    map
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "4",
                    "3",
                    "C4A3L1",
                    map
                )
            }
        }
    }
}
