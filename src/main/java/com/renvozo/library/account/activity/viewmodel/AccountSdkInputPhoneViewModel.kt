/*
 * Drives the phone-number entry step. requestVerifyCode asks PhoneVerifyModel to send an SMS code.
 * Depending on the response, it then opens the verify-phone screen, runs a captcha challenge and
 * retries, or passes the error to loginErrorAction.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import kotlinx.coroutines.launch

/**
 * 输入手机号
 */
class AccountSdkInputPhoneViewModel(application: Application) : BaseViewModel(application) {

    val model = PhoneVerifyModel(application)

    fun requestVerifyCode(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: Map<String, String>?,
        requestCode: Int
    ) {
        // The coroutine runs in the activity's lifecycleScope, so it is cancelled when the activity
        // is destroyed. Because of that, the loading dialog is dismissed at the end only if the
        // request finishes normally.
        activity.lifecycleScope.launch {
            activity.showLoadingDialog()
            // Suspends until the model returns. captcha is null on a first attempt and holds the
            // map from captchaAction on retries.
            val result = model.requestSmsCode(captcha, phoneDataBean)
            activity.dismissCaptchaDialog()
            val meta = result.meta
            // The analytics event is sent for every outcome, carrying the response's meta code.
            AccountAnalytics.analyticsGetVerifyCode(meta.code, 0, "verification", false)
            when {
                result.isSuccessful() -> {
                    activity.dismissCaptchaDialog()
                    AccountSdkVerifyPhoneActivity.startForResult(
                        activity,
                        requestCode,
                        phoneDataBean
                    )
                }
                // isCaptchaErrorCode decides from the code and message whether this failure calls
                // for a captcha rather than an error message.
                isCaptchaErrorCode(meta.code, meta.msg) -> {
                    AccountSdkCaptchaUtil.captchaAction(
                        activity,
                        meta.code,
                        meta.msg,
                        result.response?.captchaData,
                        null
                    ) {
                        // The retry starts a new coroutine with the same phone data and request
                        // code, plus the captcha map that the callback supplies.
                        requestVerifyCode(activity, phoneDataBean, it, requestCode)
                    }
                }
                else -> loginErrorAction(activity, meta)
            }

            // This runs after whichever branch ran. A captcha retry shows its own loading dialog
            // when its new coroutine starts.
            activity.dismissLoadingDialog()
        }

    }

}
