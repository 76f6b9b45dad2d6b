/*
 * Turns the result of a login request into what the user sees next, for login screens that
 * subclass this view model. On success it closes the captcha dialog and runs the statistics hook
 * on the caller's dispatcher, then moves to the IO dispatcher and picks the first-party or the
 * third-party success path. On failure, three public overloads build their inputs and pass them to
 * one private handler. That handler maps the server error code to an appeal dialog, the captcha
 * flow, web verification, a specific dialog or a toast. The nullable `loginSession` and the
 * inherited `sceneType` feed both paths.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.util.Log
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailCodeActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.login.AccountSdkLoginPhoneUtil
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseLoginRegisterViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Only `isVerify` is read here; when the session is null, verification counts as enabled.
     */
    var loginSession: LoginSession? = null

    /**
     * Combined with `sceneType` to tag analytics events and `accountAccessPage`.
     */
    abstract val screenName: ScreenName

    /**
     * A new object is built on each read, so it always reflects the current `sceneType`.
     */
    val accountAccessPage: AccountAccessPage
        get() = AccountAccessPage(sceneType, screenName)

    /**
     * Suspends, so it must be called from a coroutine. Only the steps inside `withContext` are
     * moved to IO.
     */
    suspend fun handleLoginSuccess(
        baseActivity: BaseAccountSdkActivity,
        loginMethod: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        //取消验证码进度Dialog
        baseActivity.dismissCaptchaDialog()

        // The subclass hook runs before any success action, still on the caller's dispatcher.
        loginSuccessStatistics(baseActivity, platform, loginSuccessBean)
        val verifyCodeEnable = loginSession?.isVerify ?: true
        withContext(Dispatchers.IO) {
            // The first branch needs a non-third-party platform and a method other than "sso" or
            // "silence". For example, a first-party platform logged in through "sso" still takes
            // the `else` branch, and this method then records no analytics of its own.
            if (!AccountSdkPlatform.isThirdPartAccount(platform) && !"sso".equals(loginMethod) && !"silence".equals(loginMethod)) {
                AccountAnalytics.analyticsLoginResult(sceneType, screenName, loginMethod, platform, loginSuccessBean)
                //登录成功相关操作
                AccountSdkLoginSuccessUtil.loginSuccessAction(baseActivity, platform, loginSuccessBean)
            } else {
                AccountSdkLoginThirdUtil.loginSuccess(
                    baseActivity, null, sceneType,
                    screenName, loginMethod, platform, loginSuccessBean, verifyCodeEnable
                )
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to add their own success statistics.
     */
    open fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
    }

    /**
     * 登录失败
     *
     * @param activity activity
     * @param metaBean 错误码、错误文案、错误字段三个字段的集合
     * @param captchaData 之前的验证码数据，如果有则会带上传给更新接口
     * @param email 此次登录的邮箱
     * @param block 拿到最新的验证码数据的回调
     * @return 是否已处理相应的异常情况及提示
     */
    fun handleLoginFail(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        captchaData: MutableMap<String, String>?,
        email: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?,
        block: (MutableMap<String, String>) -> Unit
    ): Boolean {
        Log.d("alexlee", "handleLoginFail${metaBean.code}")
        // The email overload passes an empty phone bean and always shows errors. If `email` is
        // empty, the appeal choice falls back to that bean's area code.
        return handleLoginFail(activity, metaBean, captchaData, AccountSdkVerifyPhoneDataBean(), email, true, onKeyboardCallback, block)
    }

    /**
     * 登录失败
     *
     * @param activity 需要上下文来弹出toast
     * @param metaBean 错误码、错误文案、错误字段三个字段的集合
     * @param captchaData 之前的验证码数据，如果有则会带上传给更新接口
     * @param phoneDataBean 此次登录的手机号
     * @param block 拿到最新的验证码数据的回调
     * @return 是否已处理相应的异常情况及提示
     */
    fun handleLoginFail(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        captchaData: MutableMap<String, String>?,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        showError: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?,
        block: (MutableMap<String, String>) -> Unit
    ): Boolean {
        // With a null email, an appeal for this login is built from the phone bean's area code and
        // number.
        return handleLoginFail(
            activity, metaBean, captchaData, phoneDataBean, null,
            showError, onKeyboardCallback, block
        )
    }

    /**
     * 登录失败
     *
     * @param activity 需要上下文来弹出toast
     * @param metaBean 错误码、错误文案、错误字段三个字段的集合
     * @param captchaData 之前的验证码数据，如果有则会带上传给更新接口
     * @param areaCode 此次登录的手机区号
     * @param phoneNum 此次登录的手机号
     * @param block 拿到最新的验证码数据的回调
     * @return 是否已处理相应的异常情况及提示
     */
    fun handleLoginFail(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        captchaData: MutableMap<String, String>?,
        areaCode: String,
        phoneNum: String,
        block: (MutableMap<String, String>) -> Unit
    ): Boolean {
        // Wraps the area code and number into a bean. This overload always shows errors and passes
        // no keyboard callback.
        val phoneDataBean = AccountSdkVerifyPhoneDataBean().apply {
            phoneCC = areaCode
            this.phoneNum = phoneNum
        }
        return handleLoginFail(activity, metaBean, captchaData, phoneDataBean, true, null, block)
    }

    /**
     * 登录失败
     *
     * @param activity 需要上下文来弹出toast
     * @param metaBean 错误码、错误文案、错误字段三个字段的集合
     * @param captchaData 之前的验证码数据，如果有则会带上传给更新接口
     * @param phoneDataBean 此次登录的手机号
     * @param block 拿到最新的验证码数据的回调
     * @return 是否已处理相应的异常情况及提示
     */
    private fun handleLoginFail(
        activity: BaseAccountSdkActivity,
        metaBean: AccountApiResult.MetaBean,
        captchaData: MutableMap<String, String>?,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        email: String?,
        showError: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?,
        block: (MutableMap<String, String>) -> Unit
    ): Boolean {
        //申诉
        if (metaBean.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_STATE && !metaBean.msg.isNullOrEmpty()) {
            //申诉
            val appeal = if (email.isNullOrEmpty()) {
                // An empty area code selects the generic appeal instead of the phone-specific one.
                if (phoneDataBean.phoneCC.isNullOrEmpty()) {
                    AccountSdkLoginUtil.getLoginAppeal()
                } else {
                    AccountSdkLoginUtil.getLoginPhoneAppeal(phoneDataBean.phoneCC, phoneDataBean.phoneNum)
                }
            } else {
                //Email
                AccountSdkLoginUtil.getLoginEmailAppeal(email)
            }

            // The cast requires the activity to implement `OnWidgetActions`; otherwise Kotlin
            // throws `ClassCastException` here.
            AccountSdkWidgetManager.showAccountErrorStatusDialog(
                activity as AccountSdkWidgetManager.OnWidgetActions, metaBean.msg, appeal, metaBean.sid
            )
            activity.dismissCaptchaDialog()
            return true
        } else if (isCaptchaErrorCode(metaBean.code, metaBean.msg)) {
            // The captcha dialog is not dismissed in this branch. `block` receives the refreshed
            // captcha map so the caller can retry, and `!!` throws if the utility hands back null.
            AccountSdkCaptchaUtil.captchaAction(activity, metaBean.code, metaBean.msg, captchaData, onKeyboardCallback) { newCaptchaCacheMap ->
                block(newCaptchaCacheMap!!)
            }
            return true
        } else if (metaBean.code == AccountSdkHttpCode.LOGIN_ERROR_CODE_DEVICE_UNBELIEVABLE) {
            //需要二次验证
            activity.dismissCaptchaDialog()
            // Shows the server message first, then opens the web verification page. The page URL
            // carries `sid` as an extra query parameter.
            loginErrorAction(activity, metaBean.msg)
            val extraUrl = "&sid=${metaBean.sid}"
            AccountSdkWebViewActivity.startAccountFunction(activity, MTAccount.getHostClientId(), "/index.html#/client/dispatch?action=login_protect_verify", extraUrl)

        } else if (metaBean.code == AccountSdkHttpCode.LOGIN_ERROR_NEED_SMS_VERIFY) {
            activity.dismissCaptchaDialog()
            AccountSdkWidgetManager.showAccountLoginLimitErrorDialog(activity, metaBean.msg, metaBean.sid)
        } else if (AccountSdkHttpCode.LOGIN_ERROR_CODE_ERROR_PWD == metaBean.code || AccountSdkHttpCode.LOGIN_ERROR_CODE_EMAIL_ERROR_PWD == metaBean.code) {
            activity.dismissCaptchaDialog()
            // A wrong password only produces a toast, but the method still returns true.
            loginErrorAction(activity, metaBean.msg)
        } else if (AccountSdkHttpCode.LOGIN_ERROR_CODE_SUGGEST_SMS_CODE == metaBean.code) {
            //错误码21407，密码不正确
            activity.dismissCaptchaDialog()
            // The phone extras come from the bean even when the login used an email, so they may
            // be empty there.
            AccountSdkLoginPhoneUtil.showLoginErrorPwdDialog(activity, AccountSdkPhoneExtra(phoneDataBean.phoneCC, phoneDataBean.phoneNum))
        } else if (AccountSdkHttpCode.LOGIN_ERROR_CODE_NOT_SET_PWD == metaBean.code) {
            activity.dismissCaptchaDialog()
            AccountSdkLoginPhoneUtil.showLoginNotSetPwdDialog(activity, metaBean.msg, AccountSdkPhoneExtra(phoneDataBean.phoneCC, phoneDataBean.phoneNum))
        } else if (21322 == metaBean.code) {
            // The literal code 21322 leaves the captcha dialog open and shows the email dialog
            // below. A null message or email becomes "".
            showLoginNotSetPwdDialog(activity, metaBean.msg ?: "", email ?: "")
        } else {
            // For code -1 the captcha dialog is left as it is.
            if (metaBean.code != -1) {
                activity.dismissCaptchaDialog()
            }
            if (showError) {
                loginErrorAction(activity, metaBean.msg ?: activity.getString(R.string.accountsdk_login_request_error))
            }
            // False is returned only from this fallback branch; every recognised code returns
            // true.
            return false
        }

        return true
    }

    /**
     * The dialog cannot be closed by touching outside it, and Cancel does nothing beyond the
     * dialog's own handling. Sure starts email-code login, and Other opens the forgot-password
     * flow for the same email.
     */
    private fun showLoginNotSetPwdDialog(activity: BaseAccountSdkActivity, msg: String, email: String) {
        val loginNotSetPwdDialog = AccountSdkLoginBaseDialog.Builder(activity)
            .setCancelableOnTouch(false)
            .setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
            .setContent(msg)
            .setCancel(activity.getString(R.string.accountsdk_cancel))
            .setOther(activity.getString(R.string.accountsdk_login_phone_set_pwd))
            .setSure(activity.getString(R.string.account_email_verify_code_login))
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onCancelClick() {
                }

                override fun onSureClick() {
                    // Builds a fresh full-screen session instead of reusing `loginSession`, so
                    // only the email is carried over.
                    val loginSession = LoginSession(LoginBuilder(UI.FULL_SCREEN))
                    loginSession.email = email
                    AccountSdkLoginEmailCodeActivity.startActivity(activity, loginSession)
                }

                override fun onOtherClick() {
                    AccountSdkLoginUtil.goForgetPwdByEmail(activity, email)
                }
            }).create()
        loginNotSetPwdDialog.show()
    }

    fun logout(loginSuccessBean: AccountSdkLoginSuccessBean) {
        // `GlobalScope` keeps the logout running after this view model is cleared. Nothing waits
        // for it, and its result is not reported back.
        GlobalScope.launch {
            AccountLoginModel(getApplication()).logout(loginSuccessBean)
        }
    }

}
