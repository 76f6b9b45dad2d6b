/*
 * Runs an SMS-code login that also links the account to cloud disk. gotoVerify asks the server to
 * send a code and, on success, starts a 60-second countdown that the UI watches through
 * countDownTimerLiveData. startVerify sends the typed code, and the login only counts as
 * successful once cloudDiskModel.oauth accepts the new access token. Captcha, authenticator and
 * other failures all retry through callbacks that call the same private method again with new
 * captcha data or consent. cloudDiskModel is lateinit, so it must be assigned before a login can
 * succeed.
 */
package com.renvozo.library.account.activity.clouddisk.viewmodel

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkHttpCode
import kotlinx.coroutines.launch

class AccountSdkSmsLoginViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    private val smsLoginModel = AccountLoginModel(application)
    private val accountCommonModel = AccountCommonModel(application)
    /**
     * Only read after the SMS login succeeds, inside smsLogin; if it is still unassigned then,
     * that read throws UninitializedPropertyAccessException.
     */
    lateinit var cloudDiskModel: CloudDiskModel
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Holds the remaining milliseconds while counting down, and -1 once the timer finishes or is
     * cancelled, so observers can treat any negative value as "resend allowed".
     */
    val countDownTimerLiveData = MutableLiveData<Long>()

    private fun requestLoginSmsVerify(
        activity: BaseAccountSdkActivity,
        phoneNumUI: Boolean,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: Map<String, String>?,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        // The loading dialog is shown at the start and dismissed after both branches, so every
        // path through this coroutine closes it once.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = smsLoginModel.requestLoginSmsVerify(sceneType, accountSdkVerifyPhoneDataBean, captcha)
            AccountAnalytics.analyticsGetVerifyCode(
                result.meta.code, 0, "login", phoneNumUI
            )
            if (result.isSuccessful()) {
                activity.dismissCaptchaDialog()
                showToast(
                    activity,
                    activity.getString(R.string.account_verification_code_sent)
                )
                // 60 seconds becomes a 60000 ms timer that ticks every 1000 ms in startTimer.
                startTimer(60)
            } else {
                result.meta.run {
                    // On a captcha error, captchaAction shows a challenge and its callback calls
                    // this method again with the filled-in captcha map. This repeats until the
                    // send succeeds or a non-captcha error ends it.
                    if (isCaptchaErrorCode(result.meta.code, result.meta.msg)) {
                        AccountSdkCaptchaUtil.captchaAction(
                            activity,
                            code,
                            msg,
                            (result.response as? AccountCommonBean)?.captchaData,
                            onKeyboardCallback
                        ) { it ->
                            requestLoginSmsVerify(
                                activity,
                                phoneNumUI,
                                accountSdkVerifyPhoneDataBean,
                                it,
                                onKeyboardCallback
                            )
                        }
                    } else {
                        onKeyboardCallback?.showKeyboard()
                        loginErrorAction(activity, this)
                    }
                }
                // Any failed send, including one that leads to a captcha, clears a running
                // countdown and posts -1.
                cancelTimer()
            }
            activity.dismissLoadingDialog()
        }
    }

    private fun smsLogin(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?,
        cancelBlock: () -> Unit,
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val sceneType = sceneType
            val result =
                smsLoginModel.smsLogin(
                    phoneDataBean,
                    inputCode,
                    captcha,
                    sceneType,
                    agreedAuthorization
                )
            if (result.isSuccessful()) {
                // A successful result is assumed to carry a response; a null response would throw
                // here.
                val accessToken = result.response!!.access_token
                // Exchanges the SMS login's access token for cloud disk access. Only a successful
                // exchange leads to handleLoginSuccess.
                val bean = cloudDiskModel.oauth(accessToken)
                if (bean.isSuccessful()) {
                    handleLoginSuccess(
                        activity, AccountSdkPlatform.SMS.value,
                        "", result.response!!
                    )
                    MTAccount.getCloudDiskLiveData()
                        .postValue(AccountLiveEvent(18, CloudDiskEvent(true, activity)))
                } else {
                    // The login result event is logged here only when the oauth step fails.
                    AccountAnalytics.analyticsLoginResult(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.SMS.value,
                        null,
                        bean.code
                    )
                    // The SMS login already issued a token, so it is logged out again when the
                    // cloud disk exchange is rejected.
                    accountCommonModel.logout(accessToken)
                    loginErrorAction(activity, bean.msg)
                }
                // The OAuth result is reported whether the exchange succeeded or failed, with the
                // user id when the response has one.
                AccountAnalytics.analyticsOAuthResult(
                    sceneType,
                    screenName,
                    AccountSdkPlatform.SMS.value,
                    null,
                    bean.code,
                    result.response!!.user?.id?.toString()
                )
            } else if (AccountSdkHttpCode.LOGIN_ERROR_CODE_NEED_AUTHORIZE == result.meta.code) {
                // the login has to be confirmed in the authenticator dialog first
                AccountAnalytics.analyticsLoginResult(
                    sceneType,
                    screenName,
                    AccountSdkPlatform.SMS.value,
                    "",
                    result.meta.code
                )
                // launchWhenResumed waits until the activity is resumed, so the dialog is not
                // committed while the activity is stopped or its state is saved.
                activity.lifecycleScope.launchWhenResumed {
                    val msg = result.meta.msg
                    val user = result.response?.user
                    // If the user agrees, the same login is sent again with agreedAuthorization
                    // set to true, reusing the original code and captcha.
                    val agreeBlock: () -> Unit = {
                        smsLogin(
                            activity,
                            phoneDataBean,
                            inputCode,
                            captcha,
                            true,
                            onKeyboardCallback,
                            cancelBlock
                        )
                    }
                    LoginAuthenticatorDialogFragment(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.SMS.value,
                        loginPlatform = "",
                        msg,
                        user,
                        cancelBlock,
                        agreeBlock
                    ).show(
                        activity.supportFragmentManager,
                        "LoginAuthenticatorDialogFragment"
                    )
                }
            } else {
                AccountAnalytics.analyticsLoginResult(
                    sceneType,
                    screenName,
                    AccountSdkPlatform.SMS.value,
                    null,
                    result.meta.code
                )
                // this error code also ends the running countdown
                if (result.meta.code == AccountSdkHttpCode.LOGIN_VERIFY_ERROR_CODE) {
                    cancelTimer()
                }
                // Passes showError = false so this method decides about the message itself. If
                // handleLoginFail returns false, the generic error is shown. Its retry block keeps
                // the current consent flag and swaps in only the new captcha map.
                if (!handleLoginFail(
                        activity,
                        result.meta,
                        (result.response as? AccountSdkLoginSuccessBean)?.captchaData,
                        phoneDataBean,
                        showError = false,
                        onKeyboardCallback = onKeyboardCallback,
                        block = {
                            smsLogin(
                                activity,
                                phoneDataBean,
                                inputCode,
                                it,
                                agreedAuthorization,
                                onKeyboardCallback,
                                cancelBlock
                            )
                        }
                    )
                ) {
                    loginErrorAction(activity, result.meta.msg)
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Any earlier timer is cancelled first, so two timers never post values into the same
     * LiveData.
     */
    private fun startTimer(s: Long) {
        mCountDownTimer?.cancel()
        // CountDownTimer takes milliseconds. For s = 60 it runs 60000 ms with a 1000 ms interval,
        // so onTick posts values falling from about 60000 toward 0, then onFinish posts -1.
        mCountDownTimer = object : CountDownTimer(s * 1000, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                countDownTimerLiveData.postValue(millisUntilFinished)
            }

            override fun onFinish() {
                countDownTimerLiveData.postValue(-1L)
            }
        }.also { it.start() }

    }

    /**
     * Public so the screen can stop the countdown; it posts the same -1 that a finished timer
     * posts.
     */
    fun cancelTimer() {
        mCountDownTimer?.cancel()
        countDownTimerLiveData.postValue(-1)
    }

    override val screenName: ScreenName get() = ScreenName.YunPanSmsLogin

    fun gotoVerify(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        // Builds the request bean from the entered area code and number, then sends it with
        // phoneNumUI = true and no captcha on the first try.
        val bean = AccountSdkVerifyPhoneDataBean().apply {
            from = 0
            this.phoneNum = phoneNum
            phoneCC = areaCode
        }
        requestLoginSmsVerify(activity, true, bean, null, onKeyboardCallback)
    }

    /**
     * Entry point for submitting the typed code. The first attempt always goes out with no captcha
     * and without authenticator consent; the retry callbacks in smsLogin fill those in later.
     */
    fun startVerify(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback,
        cancelBlock: () -> Unit,
    ) {
        AccountAnalytics.userClick(
            sceneType, screenName, "login"
        )
        // cancelBlock is passed through to the authenticator dialog, which receives it as its
        // cancel callback.
        smsLogin(
            activity, phoneDataBean, inputCode, null, false,
            onKeyboardCallback, cancelBlock
        )
    }

}
