/*
 * Drives a phone-verification screen. It sends SMS or voice codes for the phone held in
 * accountSdkVerifyPhoneDataBean. When the user submits a code, it branches on that bean's from
 * value to a registration check, a login-method query, a bind-method query or a log-off query.
 * Each request runs in viewModelScope, calls the matching PhoneVerifyModel method and shows a
 * loading dialog around it. The overridden entry points do nothing while the bean is null, so it
 * must be assigned first. Captcha errors re-run the same private method with a new captcha map,
 * and successful queries open AccountSdkQueryResultActivity and finish the caller with RESULT_OK.
 */
package com.renvozo.library.account.activity.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkQueryResultActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserStatusBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkH5Router
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession

import kotlinx.coroutines.launch

class PhoneVerifyViewModel(application: Application) : AccountSdkSmsViewModel(application) {
    /**
     * Performs the network calls; this class only reacts to the results it returns.
     */
    val model: PhoneVerifyModel = PhoneVerifyModel(application)
    /**
     * Shared input for every request on this screen; its from field also selects the branch in
     * startVerify and statisticBackEvent.
     */
    var accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean? = null

    override val screenName: ScreenName
        get() = ScreenName.PHONE_VERIFY

    /**
     * The first attempt sends a null captcha; a captcha retry reaches the private overload
     * directly with the solved values, skipping this network check.
     */
    override fun requestSmsVerifyCode(activity: BaseAccountSdkActivity) {
        if (AccountSdkLoginUtil.canNetWording(activity, true)) {
            this.accountSdkVerifyPhoneDataBean?.let {
                requestSmsCode(activity, it, null)
            }
        }
    }

    /**
     * Each call, including a captcha retry, launches its own coroutine, and each coroutine
     * dismisses the loading dialog when it ends.
     */
    private fun requestSmsCode(activity: BaseAccountSdkActivity, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, captcha: Map<String, String>?) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = model.requestSmsCode(captcha, accountSdkVerifyPhoneDataBean)
            activity.dismissCaptchaDialog()
            // Recorded before the success check, so both outcomes are reported; a null type is
            // sent as an empty string.
            AccountAnalytics.analyticsGetVerifyCode(result.meta!!.code, 0, accountSdkVerifyPhoneDataBean.type ?: "", false)

            if (result.isSuccessful()) {
                activity.dismissCaptchaDialog()
                // Starts the resend countdown with 60; for SMS no timer is cancelled on failure.
                startTimer(60)
            } else {
                //CaptchaVerify
                if (isCaptchaErrorCode(result.meta!!.code, result.meta!!.msg)) {
                    // The response is cast to AccountCommonBean only to read captchaData, which
                    // stays null if the response is null; the callback resends with the captcha
                    // the user solved.
                    AccountSdkCaptchaUtil.captchaAction(activity, result.meta!!.code, result.meta!!.msg, (result.response as AccountCommonBean?)?.captchaData, null) { newCaptcha ->
                        requestSmsCode(activity, accountSdkVerifyPhoneDataBean, newCaptcha)
                    }
                } else {
                    loginErrorAction(activity, result.meta!!)
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    override fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity) {
        if (AccountSdkLoginUtil.canNetWording(activity, true)) {
            this.accountSdkVerifyPhoneDataBean?.let {
                requestVoiceVerifyCode(activity, it, null)
            }
        }
    }

    /**
     * Same flow as requestSmsCode, except that no analytics are recorded.
     */
    private fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity, accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean, captcha: Map<String, String>?) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = model.requestVoiceVerifyCode(captcha, accountSdkVerifyPhoneDataBean)
            activity.dismissCaptchaDialog()

            if (result.isSuccessful()) {
                activity.dismissCaptchaDialog()
                startTimer(60L)
            } else {
                //CaptchaVerify
                if (isCaptchaErrorCode(result.meta!!.code, result.meta!!.msg)) {
                    AccountSdkCaptchaUtil.captchaAction(activity, result.meta!!.code, result.meta!!.msg, (result.response as AccountCommonBean?)?.captchaData, null) { newCaptcha ->
                        requestVoiceVerifyCode(activity, accountSdkVerifyPhoneDataBean, newCaptcha)
                    }
                } else {
                    loginErrorAction(activity, result.meta!!)
                }
                // Runs after both the captcha path and the plain error path, so any failed voice
                // request stops a countdown already running.
                cancelTimer()
            }

            activity.dismissLoadingDialog()
        }
    }

    /**
     * The annotation silences Lint's missing-case check for the when on from; byClick and
     * onKeyboardCallback are not used here.
     */
    @SuppressLint("SwitchIntDef")
    override fun startVerify(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        byClick: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        val accountSdkVerifyPhoneDataBean = this.accountSdkVerifyPhoneDataBean
        if (accountSdkVerifyPhoneDataBean == null || !AccountSdkLoginUtil.canNetWording(activity, true)) {
            return
        }

        // Example: from = 5 runs startQueryBindMethod with the typed code unchanged; values other
        // than 1, 4, 5 and 6 do nothing.
        when (accountSdkVerifyPhoneDataBean.from) {
            1 -> {
                AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "1", "2", "C1A2L2S3")
                checkPhoneIsRegistered(activity, accountSdkVerifyPhoneDataBean, inputCode)
            }
            4 -> {
                startQueryLoginMethod(activity, accountSdkVerifyPhoneDataBean, inputCode)
            }
            5 -> {
                startQueryBindMethod(activity, accountSdkVerifyPhoneDataBean, inputCode)
            }
            6 -> {
                startQueryLogoff(activity, accountSdkVerifyPhoneDataBean, inputCode)
            }
            else -> {
            }
        }
    }


    /**
     * On success, is_registered == 0 moves on to startRegister without hiding the loading dialog,
     * because startRegister dismisses it when it finishes. A null response or any other value
     * shows the not-set-password message instead.
     */
    private fun checkPhoneIsRegistered(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = model.checkPhoneIsRegistered(accountSdkVerifyPhoneDataBean, inputCode)

            if (result.isSuccessful()) {
                val responseBean: AccountSdkIsRegisteredBean.ResponseInfo? = result.response as AccountSdkIsRegisteredBean.ResponseInfo?
                if (responseBean != null && responseBean.is_registered == 0) {
                    //未注册
                    startRegister(activity, accountSdkVerifyPhoneDataBean, inputCode, null)
                } else {
                    //已注册
                    activity.dismissLoadingDialog()
                    loginErrorAction(activity, activity.getString(R.string.accountsdk_register_phone_not_set_pwd))
                    AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "1", "1", "C1A1L3")
                }
            } else {
                // Only this error code also cancels the timer, so the user can request a fresh
                // code; other errors leave the countdown running.
                if (result.meta.code == AccountSdkHttpCode.LOGIN_VERIFY_ERROR_CODE) {

                        loginErrorAction(activity, result!!.meta!!)
                        activity!!.dismissLoadingDialog()
                        cancelTimer()

                } else {
                    loginErrorAction(activity, result!!.meta!!)
                    activity!!.dismissLoadingDialog()
                }
            }


        }
    }

    /**
     * Decision on a successful response: exist == 0 shows the not-exist text. Otherwise,
     * log_off_audit == 0 with log_off != 0 shows the log-off text, and log_off_audit == 0 with
     * log_off == 0 opens the account appeal page. Every other case shows the audit text; for
     * example, exist = 1 with log_off_audit = 1 shows the audit text, and so does a null response.
     */
    private fun startQueryBindMethod(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = model.startQueryBindMethod(accountSdkVerifyPhoneDataBean, inputCode)

            if (result.isSuccessful()) {
                val responseBean: AccountSdkUserStatusBean.ResponseBean? = result.response
                if (responseBean != null && responseBean.exist == 0) {
                    //没有注册过
                    AccountSdkQueryResultActivity.start(activity, AccountSdkLoginMethodBean.create(activity.getString(R.string.accountsdk_account_not_exist)))
                } else {
                    if (responseBean != null && responseBean.log_off_audit == 0) {
                        //有注册过账号
                        if (responseBean.log_off != 0) {
                            AccountSdkQueryResultActivity.start(activity, AccountSdkLoginMethodBean.create(activity.getString(R.string.accountsdk_account_log_off)))
                        } else {
                            // Passes the account id and name from the verify bean to the appeal
                            // page.
                            AccountSdkH5Router.jumpToAccountAppeal(activity, 1, 16, accountSdkVerifyPhoneDataBean.accountId, accountSdkVerifyPhoneDataBean.accountName)
                        }
                    } else {
                        AccountSdkQueryResultActivity.start(activity, AccountSdkLoginMethodBean.create(activity.getString(R.string.accountsdk_account_log_off_audit)))
                    }
                }
                // Reached by every successful branch, including the appeal jump, so this screen
                // closes once a result is shown.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                // On failure the activity stays open, so the user can correct the code and submit
                // again.
                loginErrorAction(activity, result.meta)
            }

            activity.dismissLoadingDialog()
        }
    }

    /**
     * Wraps the raw server response in a new AccountSdkLoginMethodBean, which the result screen
     * displays.
     */
    private fun startQueryLoginMethod(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = model.startQueryLoginMethod(accountSdkVerifyPhoneDataBean, inputCode)
            if (result.isSuccessful()) {
                val sdkLoginMethodBean = AccountSdkLoginMethodBean()
                sdkLoginMethodBean.response = result.response
                AccountSdkQueryResultActivity.start(activity, sdkLoginMethodBean)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                loginErrorAction(activity, result.meta)
            }

            activity.dismissLoadingDialog()
        }
    }

    private fun startQueryLogoff(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = model.startQueryLogoff(accountSdkVerifyPhoneDataBean, inputCode)
            if (result.isSuccessful()) {
                // The text shown comes from the msg field of the successful response, which is
                // assumed non-null.
                AccountSdkQueryResultActivity.start(
                    activity,
                    AccountSdkLoginMethodBean.create(result.response!!.msg)
                )
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                loginErrorAction(activity, result.meta)
            }

            activity.dismissLoadingDialog()
        }
    }

    /**
     * Unlike the other requests, this does not show the loading dialog itself. The first call
     * arrives while checkPhoneIsRegistered's dialog is still up, and retries show it inside the
     * handleLoginFail callback. It is internal, so other code in the module can start registration
     * with its own bean and code.
     */
    internal fun startRegister(
        activity: BaseAccountSdkActivity,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        captcha: Map<String, String>?
    ) {
        viewModelScope.launch {
            val result = model.startRegister(accountSdkVerifyPhoneDataBean, inputCode, captcha)
            // Logged before branching, with the fixed label phone_register and an empty string in
            // the next argument, so both success and failure are recorded.
            AccountAnalytics.analyticsLoginResult(
                sceneType,
                screenName,
                "phone_register",
                "",
                result!!.meta!!.code,
                result.response as AccountSdkLoginSuccessBean?
            )

            if (result.isSuccessful()) {
                //注册成功
                AccountSdkLoginSuccessUtil.loginSuccessAction(activity, "", result.response as AccountSdkLoginSuccessBean?)
                // Closes a captcha dialog that may still be open when this call was a captcha
                // retry.
                activity.dismissCaptchaDialog()
                AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "1", "3", "C1A3L1")
            } else {
                //注册失败
                handleLoginFail(activity, result.meta!!, (result.response as AccountSdkLoginSuccessBean?)?.captchaData, accountSdkVerifyPhoneDataBean.phoneCC!!, accountSdkVerifyPhoneDataBean.phoneNum!!) { newCaptcha: Map<String, String>? ->
                    activity.showLoadingDialog()
                    startRegister(activity, accountSdkVerifyPhoneDataBean, inputCode, newCaptcha)
                }
            }
            // Also closes the dialog opened by checkPhoneIsRegistered, since that path never
            // dismisses it on the way here.
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Reports leaving the screen only when from is 0 or 1. For 0, backPressed picks between two
     * event codes; for 1, the same event is sent either way.
     */
    override fun statisticBackEvent(activity: Activity, backPressed: Boolean) {
        val accountSdkVerifyPhoneDataBean = this.accountSdkVerifyPhoneDataBean
        if (accountSdkVerifyPhoneDataBean != null) {
            if (backPressed) {
                when (accountSdkVerifyPhoneDataBean.from) {
                    0 -> {
                        AccountStatisApi.requestStatics(
                            activity,
                            SceneType.FULL_SCREEN,
                            "4",
                            "2",
                            "C4A2L2S6"
                        )
                    }
                    1 -> {
                        AccountStatisApi.requestStatics(
                            activity,
                            SceneType.FULL_SCREEN,
                            "1",
                            "2",
                            "C1A2L2S5"
                        )
                    }
                    else -> {
                    }
                }
            } else {
                when (accountSdkVerifyPhoneDataBean.from) {
                    0 -> {
                        AccountStatisApi.requestStatics(
                            activity,
                            SceneType.FULL_SCREEN,
                            "4",
                            "2",
                            "C4A2L2S4"
                        )
                    }
                    1 -> {
                        AccountStatisApi.requestStatics(
                            activity,
                            SceneType.FULL_SCREEN,
                            "1",
                            "2",
                            "C1A2L2S5"
                        )
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * This screen never shows the agreement layout.
     */
    override fun isShowAgreeLayout(): Boolean = false

    /**
     * No analytics here; requestSmsCode records the send result itself.
     */
    override fun analyticsGetSmsCode() {
    }


    /**
     * No setup is needed; the screen's state comes from accountSdkVerifyPhoneDataBean.
     */
    override fun init(activity: FragmentActivity, loginSession: LoginSession?) {
    }


    /**
     * No area-code picker on this screen; the country code is read from the bean's phoneCC when
     * needed.
     */
    override fun getAreaCode(activity: BaseAccountSdkActivity, fragment: Fragment?) {

    }

    /**
     * Left empty because verification here starts from startVerify with a code, not from an
     * entered phone number.
     */
    override fun gotoVerify(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
    }
}
