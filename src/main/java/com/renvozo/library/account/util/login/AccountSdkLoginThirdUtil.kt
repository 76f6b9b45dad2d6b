/*
 * Signs a user in with a third-party platform token and then decides whether the user must bind a
 * phone before the login completes. requestLogin sends the token through AccountLoginModel in the
 * activity's lifecycleScope on the main thread. A successful response goes to loginSuccess, which
 * either opens a bind-phone screen through goToBindPhage and innerBindPhone or hands off to
 * AccountSdkLoginSuccessUtil. Error codes lead to dialogs, a captcha step, a web verification
 * page, or a failure event with a toast. The processing flag lets only one request run at a time,
 * and the authorization and captcha paths retry by calling requestLogin again.
 */
package com.renvozo.library.account.util.login

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.account.activity.AccountActivityStackManager
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountQuickBindActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.event.AccountSdkLoginFailEvent
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkWidgetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.toast.ToastHelper

/**
 * 第三方登录工具类
 */
object AccountSdkLoginThirdUtil {

    /**
     * Set at the start of each requestLogin coroutine and cleared in its finally block; while it
     * is true, further requestLogin calls return without doing anything. The check and the set
     * both run on Dispatchers.Main, so two requests cannot both pass the guard.
     */
    private var processing = false

    /**
     * requestLogin reads this on every call and passes it to loginSuccess. When it is false,
     * hasPhone there is always false, so a user with a bind suggestion is always sent to a bind
     * page.
     */
    var isVerify = true

    /**
     * The failure event is posted on EventBus even when msg is null or empty; only the toast is
     * skipped then. The toast is shown on the UI thread with the application context, so it does
     * not depend on the activity staying alive.
     */
    private fun loginFail(activity: Activity, msg: String?) {
        org.greenrobot.eventbus.EventBus.getDefault().post(AccountSdkLoginFailEvent(msg))

        if (!TextUtils.isEmpty(msg)) {
            activity.runOnUiThread {
                ToastHelper.showToast(activity.applicationContext, msg)
            }
        }
    }

    /**
     * Packs the platform name and the login result into an AccountSdkBindDataBean and opens a
     * full-screen bind-phone flow. Both of its branches pass fullScreen as true.
     */
    private fun goToBindPhage(
        activity: Activity,
        bindMode: BindUIMode,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean,
        isVerify: Boolean
    ) {
        val bindDataBean = AccountSdkBindDataBean()
        bindDataBean.platform = platform
        bindDataBean.loginData = loginSuccessBean

        AccountSdkLog.d("loginData bind: $platform $loginSuccessBean")

        when (bindMode) {
            // CANCEL_AND_BIND is passed on unchanged; innerBindPhone maps it through
            // getOnlineBindPhoneUI once.
            BindUIMode.CANCEL_AND_BIND -> {
                innerBindPhone(activity, bindMode, bindDataBean, true, isVerify)
            }
            else -> {
                // Other modes are mapped here and then mapped again inside innerBindPhone.
                val onlineBindUI = AccountSdkConfig.getOnlineBindPhoneUI(bindMode) // 实际的UI状态
                innerBindPhone(activity, onlineBindUI, bindDataBean, fullScreen = true, isVerify)
            }
        }
    }

    /**
     * 响应数据中的用户是否有手机号
     */
    @JvmStatic
    fun hasPhoneOnResponseData(responseBean: AccountSdkLoginResponseBean?): Boolean {
        // A null bean and a bean without a response both give false. Otherwise the success-bean
        // overload below also checks that a user is present.
        if (null == responseBean?.response) {
            return false
        }
        return hasPhoneOnResponseData(responseBean.response)
    }

    /**
     * Chooses between a quick bind, which uses the phone number from quick login, and the regular
     * bind screen. fullScreen picks an activity or a dialog-style activity in each case.
     */
    private fun innerBindPhone(
        activity: Activity,
        bindUIMode: BindUIMode,
        extLoginSuccessBean: AccountSdkBindDataBean,
        fullScreen: Boolean,
        isVerify: Boolean = true
    ) {
        // This is the mode the started screens receive, not the bindUIMode argument itself.
        val onLineBindPhoneUI = AccountSdkConfig.getOnlineBindPhoneUI(bindUIMode) // 实际的UI状态
        val phone =
            AccountSdkLoginQuickUtil.getQuickLoginPhone(activity)

        // A non-empty quick-login phone means the quick bind screen opens, and the return skips
        // the regular bind screen.
        if (!TextUtils.isEmpty(phone)) {
            if (fullScreen) {
                AccountQuickBindActivity.start(
                    activity,
                    onLineBindPhoneUI,
                    extLoginSuccessBean,
                    isVerify
                )
            } else {
                AccountQuickBindDialogActivity.start(
                    activity,
                    onLineBindPhoneUI,
                    extLoginSuccessBean,
                    isVerify
                )
            }
            return
        }

        // The regular bind intent takes an empty string and false as its extra arguments.
        if (fullScreen) {
            activity.startActivity(
                AccountSdkBindActivity.getIntent(
                    activity,
                    onLineBindPhoneUI,
                    extLoginSuccessBean,
                    "",
                    false,
                    isVerify
                )
            )
        } else {
            AccountSdkBindPhoneDialogActivity.startActivity(
                activity,
                onLineBindPhoneUI,
                extLoginSuccessBean,
                isVerify
            )
        }
    }

    /**
     * sceneType, screenName and loginMethod must be non-null, because the analytics call asserts
     * them with !! and throws before any other step. When accountSdkUserHistoryBean is non-null
     * and the response has a device login password, that password is saved into the history record
     * before a bind page opens.
     */
    @JvmStatic
    fun loginSuccess(
        activity: FragmentActivity,
        accountSdkUserHistoryBean: AccountSdkUserHistoryBean?,
        sceneType: SceneType?,
        screenName: ScreenName?,
        loginMethod: String?,
        platform: String,
        response: AccountSdkLoginSuccessBean,
        isVerify: Boolean = true
    ) {
        val res: AccountSdkLoginSuccessBean = response
        val accountSdkUserBean = res.user
        AccountAnalytics.analyticsLoginResult(
            sceneType!!,
            screenName!!,
            loginMethod!!,
            platform,
            res
        )
        // A missing webview_token is only reported with a stack trace in the log; the login still
        // goes on.
        if (TextUtils.isEmpty(response.webview_token)) {
            AccountLogReport.report(
                level = AccountLogReport.Level.E,
                sense = AccountLogReport.Sense.LOGIN,
                field = AccountLogReport.Field.ERROR_INFO,
                path = "loginSuccess",
                log = " web_view_token is empty $platform ${
                    AccountLogReport.convert2String(
                        Exception()
                    )
                }"
            )
        }
        // Example: user non-null, hasAnyPhone true and isVerify true gives true; the same user
        // with isVerify false gives false.
        val hasPhone: Boolean =
            (isVerify && null != accountSdkUserBean && accountSdkUserBean.hasAnyPhone())

        // isNeed_phone is checked first, so when both flags are set the bind suggestion is
        // ignored.
        when {
            // Example: the user's phone is empty but hasAnyPhone is true with isVerify true. The
            // bind step is skipped and the login finishes here. With isVerify false, the same user
            // goes to the CANCEL_AND_BIND page.
            res.isNeed_phone -> {
                // 必须要绑定手机号的
                if (accountSdkUserBean == null || TextUtils.isEmpty(accountSdkUserBean.phone)) {
                    if (!hasPhone) {
                        if (null != accountSdkUserHistoryBean && !TextUtils.isEmpty(res.device_login_pwd)) {
                            accountSdkUserHistoryBean.devicePassword = res.device_login_pwd
                            AccountSdkPersistentDataUtils.refreshHistoryUserInfo(
                                accountSdkUserHistoryBean
                            )
                        }
                        goToBindPhage(
                            activity,
                            BindUIMode.CANCEL_AND_BIND,
                            platform,
                            res,
                            isVerify
                        )
                        return
                    }
                }
                AccountSdkLoginSuccessUtil.loginSuccessAction(activity, platform, res)
                return
            }
            // A non-null user with hasPhone true leaves the when and reaches the shared finish at
            // the end.
            res.isBind_phone_suggest -> {
                // 绑定为可选的
                if (accountSdkUserBean == null || !hasPhone) {
                    if (null != accountSdkUserHistoryBean && !TextUtils.isEmpty(res.device_login_pwd)) {
                        accountSdkUserHistoryBean.devicePassword = res.device_login_pwd
                        AccountSdkPersistentDataUtils.refreshHistoryUserInfo(
                            accountSdkUserHistoryBean
                        )
                    }

                    goToBindPhage(
                        activity,
                        BindUIMode.IGNORE_AND_BIND,
                        platform,
                        res,
                        isVerify
                    ) // 用户可以选择是否绑定
                    return
                }
            }
        }

        // Reached when neither flag is set, or when a bind is only suggested and the user already
        // has a phone.
        AccountSdkLoginSuccessUtil.loginSuccessAction(activity, platform, res)
    }

    /**
     * The suppression covers launchWhenResumed, which is used for the authorization dialog.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun requestLogin(
        activity: FragmentActivity,
        bean: PlatformToken,
        platform: AccountSdkPlatform,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ) {
        // The coroutine belongs to the activity's lifecycle, so destroying the activity cancels
        // it, and the finally block still clears processing.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            if (processing) {
                return@launch
            } else {
                processing = true
            }
            try {
            // Only BaseAccountSdkActivity has a loading dialog; other activities get none.
            if (activity is BaseAccountSdkActivity) {
                activity.showLoadingDialog()
            }
            // Scene and screen name are read from the current page before the network call, and
            // every analytics call in this method reuses them.
            val sceneType = AccountActivityStackManager.getCurrentPageScene(activity)
            val screenName = AccountActivityStackManager.getCurrentPageScreenName(activity)

            // 登录
            val responseBean =
                AccountLoginModel(activity.application).thirdPartyLogin(
                    bean,
                    platform,
                    captcha,
                    agreedAuthorization
                )
            // On success the response is asserted non-null. The call passes no history bean, uses
            // "platform" as the login method, and uses the current isVerify value.
            if (responseBean.isSuccessful()) {
                loginSuccess(
                    activity,
                    null,
                    sceneType,
                    screenName,
                    "platform",
                    platform.value,
                    responseBean.response!!,
                    isVerify = isVerify
                )
            } else if (AccountSdkHttpCode.LOGIN_ERROR_CODE_NEED_AUTHORIZE == responseBean.meta.code) {
                // Needing authorization is logged with its code before the dialog appears.
                AccountAnalytics.analyticsLoginResult(
                    sceneType,
                    screenName,
                    "platform",
                    platform.value,
                    responseBean.meta.code
                )
                // The dialog is launched as its own coroutine in lifecycleScope and waits until
                // the activity is resumed. This coroutine does not wait for it. Agreeing calls
                // requestLogin again with agreedAuthorization set to true.
                activity.lifecycleScope.launchWhenResumed {
                    LoginAuthenticatorDialogFragment(
                        sceneType,
                        screenName,
                        "platform",
                        platform.value,
                        responseBean.meta.msg,
                        responseBean.response?.user,
                        null,
                        agreeBlock = {
                            requestLogin(activity, bean, platform, captcha, true)
                        }).show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                }
            } else {
                // The limit dialog appears only for BaseAccountSdkActivity; other activities get
                // no UI for this code, though the result is still recorded.
                if (responseBean.meta.code == AccountSdkHttpCode.LOGIN_ERROR_NEED_SMS_VERIFY) {
                    if (activity is BaseAccountSdkActivity) {
                        activity.dismissCaptchaDialog()
                        AccountSdkWidgetManager.showAccountLoginLimitErrorDialog(
                            activity,
                            responseBean.meta.msg,
                            responseBean.meta.sid
                        )
                    }
                } else if (responseBean.meta.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE) {
                    // The status dialog is shown for any activity. Its appeal link is built from
                    // empty phone and code arguments.
                    if (activity is BaseAccountSdkActivity) {
                        activity.dismissCaptchaDialog()
                    }
                    AccountSdkWidgetManager.showAccountErrorStatusDialog(
                        activity,
                        responseBean.meta.msg,
                        AccountSdkLoginUtil.getLoginPhoneAppeal("", ""),
                        responseBean.meta.sid
                    )
                } else if (responseBean.meta.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_DEVICE_UNBELIEVABLE) {
                    // Posts the failure event and shows the toast first, then opens the
                    // login-protection web page for this sid and platform.
                    if (activity is BaseAccountSdkActivity) {
                        activity.dismissCaptchaDialog()
                    }
                    loginFail(activity, responseBean.meta.msg)
                    // Example: sid "abc" and platform value "x" give "&sid=abc&platform=x".
                    val extra =
                        "&sid=${responseBean.meta.sid}&platform=${platform.value}"
                    AccountSdkWebViewActivity.startAccountFunction(
                        activity,
                        MTAccount.getHostClientId(),
                        "/index.html#/client/dispatch?action=login_protect_verify",
                        extra
                    )
                } else if (responseBean.meta.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_FREQUENT ||
                    responseBean.meta.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_VERIFY_CODE_ERROR
                ) {
                    // Both codes go to captchaAction with the response's captcha data. Its
                    // callback retries the login with the newly entered captcha values and the
                    // same authorization choice.
                    if (activity is BaseAccountSdkActivity) {
                        AccountSdkCaptchaUtil.captchaAction(
                            activity,
                            responseBean.meta.code,
                            responseBean.meta.msg,
                            responseBean.response?.captchaData,
                            null
                        ) { captchaData ->
                            requestLogin(activity, bean, platform, captchaData, agreedAuthorization)
                        }
                    }
                } else {
                    // Any other error code only posts the failure event and shows its message.
                    loginFail(activity, responseBean.meta.msg)
                }

                // Runs after the UI for each error branch above, so every failed code except the
                // authorization case is recorded here.
                AccountAnalytics.analyticsLoginResult(
                    sceneType,
                    screenName,
                    "platform",
                    platform.value,
                    responseBean.meta.code,
                    null
                )
            }
            if (activity is BaseAccountSdkActivity) {
                activity.dismissLoadingDialog()
            }
            } finally {
                // Runs after every response branch, and when the call throws or the scope is
                // cancelled, so the next requestLogin can pass the guard. The dialog and captcha
                // retries start a fresh requestLogin, which gets through only once this reset has run.
                processing = false
            }
        }
    }


    /**
     * 登录成功数据中的用户是否有手机号
     */
    @JvmStatic
    fun hasPhoneOnResponseData(successBean: AccountSdkLoginSuccessBean?): Boolean {
        // A null bean or a null user gives false. Otherwise this reads isHasPhone, which is a
        // different property from the hasAnyPhone that loginSuccess checks.
        if (null == successBean || null == successBean.user) {
            return false
        }
        return successBean.user.isHasPhone
    }

}
