/*
 * Builds and sends the account server's phone-verification requests: checking registration,
 * requesting SMS or voice codes, looking up bind, login or logoff options, and registering. Every
 * method follows the same path. It reads a fresh common parameter map keyed by the host client id,
 * gets an AccountApiService, and adds the phone fields and call-specific fields to that map. It
 * then runs the service call inside handleHttpException, passing the not-logged-in token read at
 * request time. No state is shared between calls, so the methods can be called in any order.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import androidx.compose.foundation.d0_2
import app.AppContextHolder
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserStatusBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils

/**
 * Holds only the Application, which is handed to handleHttpException on every request.
 */
class PhoneVerifyModel(val application: Application) {

    /**
     * 检查手机号是否已经注册
     */
    suspend fun checkPhoneIsRegistered(
        accountBean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String?
    ): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        // The map is fetched anew on each call, so fields added here never leak into another
        // request; if getCommonHttpParams returns null, the later !! throws NullPointerException
        // before any request is made.
        val commonParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        // API service bound to the current API host
        val accountService =
            d0_2.b("getCurrentApiHost(...)", RetrofitService, AccountApiService::class.java) as AccountApiService
        // apply mutates the fetched map in place, and that same map object is what gets sent as
        // the request parameters.
        commonParams!!.apply {
            put("phone_cc", accountBean.phoneCC)
            put("phone", accountBean.phoneNum)
            put("verify_code", verifyCode)
        }
        // The tag string names this method to handleHttpException, whose return value becomes this
        // method's result.
        return handleHttpException(application, "PhoneVerifyModel#checkPhoneIsRegistered") {
            // Unlike the other service calls in this class, this one takes an extra leading
            // argument, passed as null, ahead of the token and parameters.
            accountService.checkPhoneIsRegistered(
                null,
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.appContext),
                commonParams
            )
        }
    }

    /**
     * Requests an SMS verification code, adding the type from the bean and any captcha fields.
     */
    suspend fun requestSmsCode(
        captchaCodeParams: Map<String, String>?,
        accountBean: AccountSdkVerifyPhoneDataBean
    ): AccountApiResult<AccountCommonBean> {
        val commonParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val accountService =
            d0_2.b("getCurrentApiHost(...)", RetrofitService, AccountApiService::class.java) as AccountApiService
        // If getCommonHttpParams returned null, this !! throws before the service call.
        commonParams!!.apply {
            put("phone_cc", accountBean.phoneCC)
            put("phone", accountBean.phoneNum)
            put("type", accountBean.type)
            // putAll runs after type is set, so a captcha map holding a "type" key replaces
            // accountBean.type. The ignore flag is put last, so captcha fields cannot override it.
            captchaCodeParams?.let {
                putAll(captchaCodeParams)
            }
            // 忽略手机号已经被注册的错误
            put("ignore_already_registered", "1")
        }
        return handleHttpException(application, "PhoneVerifyModel#requestSmsCode") {
            accountService.requestSmsCode(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.appContext),
                commonParams
            )
        }
    }

    /**
     * 语音验证码请求
     */
    suspend fun requestVoiceVerifyCode(
        captchaCodeParams: Map<String, String>?,
        accountBean: AccountSdkVerifyPhoneDataBean
    ): AccountApiResult<AccountCommonBean> {
        val commonParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val accountService =
            d0_2.b("getCurrentApiHost(...)", RetrofitService, AccountApiService::class.java) as AccountApiService
        // Same parameters as the SMS request but without the ignore-already-registered flag;
        // captcha fields are still added last and win on key clashes.
        commonParams!!.apply {
            put("phone_cc", accountBean.phoneCC)
            put("phone", accountBean.phoneNum)
            put("type", accountBean.type)
            captchaCodeParams?.let {
                putAll(captchaCodeParams)
            }
        }
        return handleHttpException(application, "PhoneVerifyModel#requestVoiceVerifyCode") {
            accountService.requestVoiceVerifyCode(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.appContext),
                commonParams
            )
        }
    }

    /**
     * Queries the bind options for the phone, optionally narrowed by account id and name.
     */
    suspend fun startQueryBindMethod(
        loginDataBean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String?
    ): AccountApiResult<AccountSdkUserStatusBean.ResponseBean> {
        val commonParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val accountService =
            d0_2.b("getCurrentApiHost(...)", RetrofitService, AccountApiService::class.java) as AccountApiService
        commonParams!!.apply {
            put("phone_cc", loginDataBean.phoneCC)
            put("phone", loginDataBean.phoneNum)
            // uid and screen_name are sent only when non-null and non-empty; for example, an
            // accountId of "" omits the uid key entirely rather than sending an empty value.
            if (!loginDataBean.accountId.isNullOrEmpty()) {
                put("uid", loginDataBean.accountId)
            }
            if (!loginDataBean.accountName.isNullOrEmpty()) {
                put("screen_name", loginDataBean.accountName)
            }
            // verify_code is put after the optional fields, so it is always present in the map
            // whatever the bean holds.
            put("verify_code", verifyCode)
        }
        return handleHttpException(application, "PhoneVerifyModel#startQueryBindMethod") {
            accountService.startQueryBindMethod(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.appContext),
                commonParams
            )
        }
    }

    /**
     * Builds exactly the same parameters as startQueryBindMethod; only the endpoint and the
     * response type differ.
     */
    suspend fun startQueryLoginMethod(
        loginDataBean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String?
    ): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean> {
        val commonParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val accountService =
            d0_2.b("getCurrentApiHost(...)", RetrofitService, AccountApiService::class.java) as AccountApiService
        commonParams!!.apply {
            put("phone_cc", loginDataBean.phoneCC)
            put("phone", loginDataBean.phoneNum)
            if (!loginDataBean.accountId.isNullOrEmpty()) {
                put("uid", loginDataBean.accountId)
            }
            if (!loginDataBean.accountName.isNullOrEmpty()) {
                put("screen_name", loginDataBean.accountName)
            }
            put("verify_code", verifyCode)
        }
        return handleHttpException(application, "PhoneVerifyModel#startQueryLoginMethod") {
            accountService.startQueryLoginMethod(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.appContext),
                commonParams
            )
        }
    }

    /**
     * Same parameters again, and it returns the same response type as the login-method query, so
     * callers read both results with one bean class.
     */
    suspend fun startQueryLogoff(
        loginDataBean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String?
    ): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean> {
        val commonParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val accountService =
            d0_2.b("getCurrentApiHost(...)", RetrofitService, AccountApiService::class.java) as AccountApiService
        commonParams!!.apply {
            put("phone_cc", loginDataBean.phoneCC)
            put("phone", loginDataBean.phoneNum)
            if (!loginDataBean.accountId.isNullOrEmpty()) {
                put("uid", loginDataBean.accountId)
            }
            if (!loginDataBean.accountName.isNullOrEmpty()) {
                put("screen_name", loginDataBean.accountName)
            }
            put("verify_code", verifyCode)
        }
        return handleHttpException(application, "PhoneVerifyModel#startQueryLogoff") {
            accountService.startQueryLogoff(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.appContext),
                commonParams
            )
        }
    }

    /**
     * Registers with the phone and password, adding the host client secret and grant type "phone".
     */
    suspend fun startRegister(
        accountBean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String?,
        captchaCodeParams: Map<String, String>?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val commonParams = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val accountService =
            d0_2.b("getCurrentApiHost(...)", RetrofitService, AccountApiService::class.java) as AccountApiService
        commonParams!!.apply {
            // client_secret comes from MTAccount on every call and is sent together with the
            // password from the bean.
            put("client_secret", MTAccount.getHostClientSecret())
            put("grant_type", "phone")
            put("phone_cc", accountBean.phoneCC)
            put("phone", accountBean.phoneNum)
            put("password", accountBean.pwd)
            put("verify_code", verifyCode)
            // Captcha fields are merged last, so any captcha key equal to an earlier one (for
            // example "grant_type") replaces it.
            captchaCodeParams?.let {
                putAll(captchaCodeParams)
            }
        }
        val apiResult = handleHttpException(application, "PhoneVerifyModel#startRegister") {
            accountService.startRegister(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.appContext),
                commonParams
            )
        }
        // The wrapped result is returned unchanged.
        return apiResult
    }
}
