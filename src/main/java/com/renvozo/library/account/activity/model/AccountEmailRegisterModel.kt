/*
 * Wraps the email account flows as suspend calls to the account API: creating an account from a
 * register token, logging in by verify code or by password, sending a verify code, and checking
 * password strength. Every method follows the same order. It starts from the common HTTP params,
 * adds its own fields and builds a service for the current API host. Then, inside
 * handleHttpException, it reads the unlogin token and passes it with the params to the service.
 * Because the token is read inside that block, it is fetched when the request runs and sits under
 * the same wrapper as the request.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import app.AppContextHolder
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.sso.AccountSdkSignatureUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils

/**
 * The application is used only as the receiver of handleHttpException; the token reads use
 * AppContextHolder.context instead.
 */
internal class AccountEmailRegisterModel(val application: Application) {

    /**
     * 邮箱注册 - 通过 register_token 创建账号
     */
    suspend fun createAccount(
        registerToken: String?,
        verifyCode: String?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["register_token"] = registerToken
        params["verify_code"] = verifyCode

        val service =
            RetrofitService.createApiService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
        // This posts to service.createAccount rather than accessToken, yet it returns the same
        // login success bean type as the login calls.
        return application.handleHttpException("AccountEmailRegisterModel#createAccount") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context)
            service.createAccount(token, params)
        }
    }

    /**
     * 邮箱验证码登录/注册
     */
    suspend fun loginByVerifyCode(
        email: String?,
        verifyCode: String?,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        // Only the two login calls add client_secret; createAccount, the verify-code request and
        // the strength check send without it.
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["email"] = email
        params["verify_code"] = verifyCode
        // Both login methods hit service.accessToken, and this grant_type value is what separates
        // this call from the password call, which sends "email".
        params["grant_type"] = "email_by_verify_code"
        // A null captcha becomes an empty map, so nothing is added. Captcha entries are put after
        // the fixed fields, so a captcha key such as "email" would overwrite that field.
        params.putAll(captcha ?: mapOf())
        // This is set after the captcha merge, so it always wins. For example, true is sent as "1"
        // and false as "0".
        params["agreed_authorization"] = if (agreedAuthorization) "1" else "0"
        val service =
            RetrofitService.createApiService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
        return application.handleHttpException("AccountEmailRegisterModel#loginByVerifyCode") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context)
            service.accessToken(token, params)
        }
    }

    /**
     * 邮箱注册/登录，密码经 AES 加密后提交
     */
    suspend fun requestAccessToken(
        email: String?,
        password: String?,
        captcha: Map<String, String>?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["client_secret"] = MTAccount.getHostClientSecret()
        params["grant_type"] = "email"
        params["email"] = email
        // The plain password never enters params; only getAes(password, host client id) is sent.
        params["password"] = AccountSdkSignatureUtil.getAes(password, MTAccount.getHostClientId())
        // Every call of this method is flagged as a registration attempt, unlike
        // loginByVerifyCode.
        params["is_register"] = "1"
        // Here the captcha is merged last, so its keys can replace any of the fields set above.
        params.putAll(captcha ?: mapOf())
        val service =
            RetrofitService.createApiService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
        return application.handleHttpException("AccountEmailRegisterModel#requestAccessToken") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context)
            service.accessToken(token, params)
        }
    }

    /**
     * 发送邮箱验证码
     */
    suspend fun requestEmailVerifyCode(
        email: String?,
        type: String?,
        captcha: Map<String, String>?
    ): AccountApiResult<AccountCommonBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["email"] = email
        // The type is passed through as given, and its value is not checked here.
        params["type"] = type
        params.putAll(captcha ?: mapOf())
        val service =
            RetrofitService.createApiService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
        return application.handleHttpException("AccountEmailRegisterModel#requestEmailVerifyCode") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context)
            service.requestEmailVerifyCode(token, params)
        }
    }

    /**
     * The result type is Any, so callers get no fixed body shape. The password is encrypted the
     * same way as in requestAccessToken, so the server sees the same form it later receives at
     * login.
     */
    suspend fun requestIsPasswordStrong(password: String?): AccountApiResult<Any> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["password"] = AccountSdkSignatureUtil.getAes(password, MTAccount.getHostClientId())
        val service =
            RetrofitService.createApiService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
        return application.handleHttpException("AccountEmailRegisterModel#requestIsPasswordStrong") {
            val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context)
            service.requestIsPasswordStrong(token, params)
        }
    }
}
