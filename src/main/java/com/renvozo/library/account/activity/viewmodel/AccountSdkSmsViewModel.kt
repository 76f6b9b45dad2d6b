/*
 * Serves as the abstract base for SMS verification-code login view models, keeping shared UI state
 * in LiveData along with the resend countdown. Subclasses supply the flow itself: init, requesting
 * SMS or voice codes, gotoVerify and startVerify, area-code lookup and statistics. startTimer and
 * cancelTimer drive countDownTimerLiveData, which carries the remaining milliseconds while
 * counting and -1 once stopped. onCleared cancels any running timer.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.os.CountDownTimer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.BindFailLiveData
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.login.LoginSession

abstract class AccountSdkSmsViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    val countDownTimerLiveData = MutableLiveData<Long>()

    val clearVerifyCodeLiveData = MutableLiveData<Boolean>()

    var adLoginSession: AdLoginSession? = null

    private var mCountDownTimer: CountDownTimer? = null

    var accountSdkRuleViewModel: AccountSdkRuleViewModel? = null

    var phoneExtra: AccountSdkPhoneExtra? = null

    /**
     * Volatile, so a read on another thread sees the latest write; it starts true before any timer
     * has run and is changed only by startTimer, onFinish and cancelTimer.
     */
    @Volatile
    var isOnTick: Boolean = true
        private set

    var showKeyboard = true

    val verifyPhoneDataBeanLiveData: MutableLiveData<AccountSdkVerifyPhoneDataBean> =
        MutableLiveData()

    val bindFailLiveData: BindFailLiveData = BindFailLiveData()

    fun notifyVerifyData(verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean) {
        // postValue allows calls off the main thread; observers get the bean later on the main
        // thread, and of several quick posts only the last may be delivered.
        verifyPhoneDataBeanLiveData.postValue(verifyPhoneDataBean)
    }


    var viewType = 1

    var errorLiveData = MutableLiveData<String>()

    open fun isShowVoiceCode(): Boolean {
        return AccountSdkConfig.isVoiceVerifyCode()
    }

    open fun initView(
        baseActivity: BaseAccountSdkActivity,
        dataBinding: AccountsdkLoginSmsInputFragmentBinding
    ) {
    }

    open fun onPhoneChanged(areaCode: String, phoneNumber: String) {
    }

    /**
     * Needs a login session from the base class plus either the full-screen scene or
     * platform-first turned off; for example a non-full-screen scene with platform-first on hides
     * third-party login.
     */
    fun isShowThirdPartyLogin(): Boolean =
        loginSession != null && (sceneType == SceneType.FULL_SCREEN || !AccountSdkConfig.isPlatformFirst())

    abstract fun isShowAgreeLayout(): Boolean

    abstract fun init(activity: FragmentActivity, loginSession: LoginSession?)

    abstract fun requestSmsVerifyCode(activity: BaseAccountSdkActivity)

    abstract fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity)

    abstract fun gotoVerify(
        activity: BaseAccountSdkActivity, areaCode: String,
        phoneNum: String, onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    )

    abstract fun startVerify(
        activity: BaseAccountSdkActivity,
        inputCode: String, byClick: Boolean, onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    )

    abstract fun statisticBackEvent(activity: Activity, backPressed: Boolean)

    abstract fun getAreaCode(activity: BaseAccountSdkActivity, fragment: Fragment?)

    abstract fun analyticsGetSmsCode()

    override fun onCleared() {
        super.onCleared()
        // Cancelling here stops the timer from posting ticks after the model is gone.
        mCountDownTimer?.cancel()
    }

    /**
     * count is in seconds: startTimer(60) runs for 60000 ms, posting the remaining milliseconds
     * about once a second and then -1.
     */
    fun startTimer(count: Long) {
        // The earlier countdown is cancelled first so it stops posting into countDownTimerLiveData
        // before the new one starts.
        mCountDownTimer?.cancel()
        isOnTick = true
        mCountDownTimer = object : CountDownTimer(count * 1000, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                countDownTimerLiveData.postValue(millisUntilFinished)
            }

            override fun onFinish() {
                isOnTick = false
                countDownTimerLiveData.postValue(-1)
            }
        }
        mCountDownTimer?.start()
    }


    fun cancelTimer() {
        // Posts the same -1 as a natural finish, so observers cannot tell a cancel from the end of
        // the countdown.
        mCountDownTimer?.cancel()
        isOnTick = false
        countDownTimerLiveData.postValue(-1)
    }
}
