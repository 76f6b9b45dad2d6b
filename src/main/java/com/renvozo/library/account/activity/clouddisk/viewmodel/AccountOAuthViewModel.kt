/*
 * Drives the cloud-disk authorization screen. Each action launches a coroutine in viewModelScope
 * that shows a loading dialog, calls the injected CloudDiskModel with the current account access
 * token, then dismisses the dialog. A successful SMS request starts a 60-second countdown
 * published through countDownTimerLiveData. A successful authorization posts an event on the
 * cloud-disk live data, and a failure goes to loginErrorAction. Both authorization paths send the
 * result code to analytics, and cloudDiskModel must be assigned before any request method runs.
 */
package com.renvozo.library.account.activity.clouddisk.viewmodel

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.clouddisk.model.CloudDiskModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import kotlinx.coroutines.launch

class AccountOAuthViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Because this is lateinit, reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cloudDiskModel: CloudDiskModel

    /**
     * Keeps the running timer so that a restart or a cancel can stop it, leaving at most one timer
     * active.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Receives the remaining milliseconds on each tick, counting down from about 60000 in 1000 ms
     * steps, and then -1 once the countdown has finished or been cancelled.
     */
    val countDownTimerLiveData = MutableLiveData<Long>()

    fun startTimer() {
        // Stops any earlier timer, so repeated SMS requests don't leave two timers posting to the
        // same LiveData.
        mCountDownTimer?.cancel()
        // 60 秒倒计时，每秒回调一次
        mCountDownTimer = object : CountDownTimer(60000L, 1000) {
            override fun onFinish() {
                // -1 is the value that tells observers the countdown has ended.
                countDownTimerLiveData.postValue(-1)
            }

            override fun onTick(millisUntilFinished: Long) {
                countDownTimerLiveData.postValue(millisUntilFinished)
            }
        }.start()
    }

    fun cancelTimer() {
        mCountDownTimer?.cancel()
        // Posts -1 even when no timer was running, so observers always see the ended state.
        countDownTimerLiveData.postValue(-1)
    }

    override val screenName: ScreenName get() {
        // TODO: 验证吗页统计
        throw NotImplementedError("An operation is not implemented: ")
    }

    /**
     * 请求验证码
     */
    fun getSmsVerifyCode(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = cloudDiskModel.requestSms(MTAccount.getAccessToken(), areaCode, phoneNum)
            if (result.isSuccessful()) {
                // The countdown starts only when the request succeeds, and a failed request leaves
                // the timer as it was.
                startTimer()
            } else {
                loginErrorAction(activity, result)
            }
            // Runs after both branches, so the dialog closes whether the request succeeded or
            // failed.
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 一键授权
     */
    fun oauthLogin(activity: BaseAccountSdkActivity, screenName: ScreenName) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val oauthResult = cloudDiskModel.oauth(MTAccount.getAccessToken())
            if (oauthResult.isSuccessful()) {
                MTAccount.getCloudDiskLiveData().postValue(AccountLiveEvent(18, CloudDiskEvent(false, activity)))
            } else {
                loginErrorAction(activity, oauthResult)
            }

            // Reports success and failure alike, and the result code tells them apart.
            AccountAnalytics.analyticsOAuthResult(
                    sceneType,
                    screenName,
                    null,
                    null,
                    oauthResult.code,
                    MTAccount.getUserId()
            )
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 授权
     */
    fun oauthLogin(
            activity: BaseAccountSdkActivity,
            areaCode: String,
            phoneNum: String,
            verifyCode: String,
            screenName: ScreenName
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val oauthResult = cloudDiskModel.oauth(MTAccount.getAccessToken(), areaCode, phoneNum, verifyCode)
            if (oauthResult.isSuccessful()) {
                MTAccount.getCloudDiskLiveData().postValue(AccountLiveEvent(18, CloudDiskEvent(false, activity)))
            } else {
                loginErrorAction(activity, oauthResult)
            }

            AccountAnalytics.analyticsOAuthResult(
                    sceneType,
                    screenName,
                    null,
                    null,
                    oauthResult.code,
                    MTAccount.getUserId()
            )
            activity.dismissLoadingDialog()
        }
    }
}
