/*
 * Builds and sends the account server's login, verification-code, sequence-id and logout requests,
 * and hands each result back to the caller. Each suspend method starts from a fresh map from
 * AccountSdkHttpUtils.getCommonHttpParams and adds its own fields in a set order. It then creates
 * an AccountApiService for the current API host and runs the call inside handleHttpException,
 * returning the AccountApiResult that call produces. The methods keep no state between calls, so
 * they can run in any order. Only devicePasswordLogin writes anything back, and only after a
 * successful response.
 */
package com.renvozo.library.account.activity.model

import android.app.Application

import app.AppContextHolder

import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountBizSeqBean
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.sso.AccountSdkSignatureUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils

/**
 * Holds only the Application, which goes to handleHttpException together with a per-method tag.
 * The not-logged-in token is instead read through AppContextHolder.context on every request.
 */
class AccountLoginModel(val application: Application) {

    /*
     * 短信登录
     */
    suspend fun smsLogin(
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        captcha: Map<String, String?>?,
        sceneType: SceneType,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // The common map is new on each call, so fields added here never carry over into another
        // request.
        val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams()
        publicParamsMap["client_secret"] = MTAccount.getHostClientSecret()
        publicParamsMap["grant_type"] = "phone_login_by_login_verify_code"
        publicParamsMap["phone_cc"] = phoneDataBean.phoneCC
        publicParamsMap["phone"] = phoneDataBean.phoneNum
        publicParamsMap["verify_code"] = inputCode

        // Captcha entries go in after the verify code, so a captcha key with the same name would
        // replace the phone or code fields, while the scene and authorization keys set below win
        // over the captcha.
        if (captcha != null) {
            publicParamsMap.putAll(captcha)
        }
        // Every scene other than FULL_SCREEN is reported as HALF_SCREEN.type; a full-screen login
        // sends no login_scene_type key at all.
        if (sceneType != SceneType.FULL_SCREEN) {
            publicParamsMap["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        // The flag is sent as text: true becomes "1" and false becomes "0", the same encoding used
        // by the other login methods.
        publicParamsMap["agreed_authorization"] = if (agreedAuthorization) "1" else "0"

        // The service is created per call from the host current at that moment, so a host change
        // applies to the next request.
        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#smsLogin") {
            api.accessToken(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                publicParamsMap
            )
        }
    }

    /*
     * 第三方授权登录
     */
    suspend fun thirdPartyLogin(
        bean: PlatformToken,
        platform: AccountSdkPlatform,
        captcha: Map<String, String?>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams()
        publicParamsMap["client_secret"] = MTAccount.getHostClientSecret()
        publicParamsMap["grant_type"] = "external_account"
        publicParamsMap["platform"] = platform.value
        publicParamsMap["external_token"] = bean.accessToken
        // Missing expiry or refresh values are sent as empty strings, so these keys are always
        // present in the request.
        publicParamsMap["expires_in"] = bean.expiresIn ?: ""
        publicParamsMap["refresh_token"] = bean.refreshToken ?: ""

        if (captcha != null) {
            publicParamsMap.putAll(captcha)
        }

        // Only TAOBAO adds nickname and avatar fields. YY_LIVE and CN_CYBER_IDENTITY each add
        // their own fields, and the other platforms send just the shared token fields.
        if (platform == AccountSdkPlatform.TAOBAO) {
            publicParamsMap["taobao_user_nick"] = bean.taobao_user_nick
            publicParamsMap["taobao_avatar_url"] = bean.taobao_avatar_url
        }
        if (platform == AccountSdkPlatform.YY_LIVE) {
            publicParamsMap["yyuid"] = bean.yyUid.toString()
        } else if (platform == AccountSdkPlatform.CN_CYBER_IDENTITY) {
            // A null cnBizSeq is sent as an empty string, while cnMode is sent as whatever its
            // toString gives.
            publicParamsMap["cn_biz_seq"] = bean.cnBizSeq ?: ""
            publicParamsMap["cn_mode"] = bean.cnMode.toString()
        }

        // The filtered copy is made only when logging is enabled, so the map that is sent keeps
        // every key.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // secrets and tokens are left out of the log
            val loggedParams = publicParamsMap.filterKeys {
                it != "client_secret" && it != "external_token" && it != "refresh_token"
            }
            AccountSdkLog.i("AccountSdkLoginThirdUtil login : \n$loggedParams")
        }

        // This is set after the log line, so agreed_authorization does not appear in the logged
        // parameters.
        publicParamsMap["agreed_authorization"] = if (agreedAuthorization) "1" else "0"
        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#thirdPartyLogin") {
            api.accessToken(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                publicParamsMap
            )
        }
    }

    /*
     * 授权登录
     */
    suspend fun grantLogin(
        accessToken: String,
        clientId: String
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        // The common parameters are built for the given clientId, and the host app's own id and
        // secret travel as the to_grant_ pair instead.
        val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams(clientId)
        publicParamsMap["to_grant_client_id"] = MTAccount.getHostClientId()
        publicParamsMap["to_grant_client_secret"] = MTAccount.getHostClientSecret()

        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#grantLogin") {
            // The caller's accessToken is passed to grantLogin as its own argument, separate from
            // the parameter map.
            api.grantLogin(
                accessToken,
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                publicParamsMap
            )
        }
    }

    /*
     * 手机号密码登录
     */
    suspend fun phoneLogin(
        areaCode: String,
        phoneNum: String,
        password: String,
        captcha: Map<String, String?>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams()
        publicParamsMap["client_secret"] = MTAccount.getHostClientSecret()
        publicParamsMap["grant_type"] = "phone_login_by_operators"
        // Captcha entries are merged here, so the assignments that follow replace any captcha key
        // with the same name.
        captcha?.let {
            publicParamsMap.putAll(it)
        }
        // These later assignments overwrite the earlier ones, so the request carries grant_type
        // "phone".
        publicParamsMap["client_secret"] = MTAccount.getHostClientSecret()
        publicParamsMap["grant_type"] = "phone"
        publicParamsMap["phone_cc"] = areaCode
        publicParamsMap["phone"] = phoneNum
        // The password is sent as its MD5 digest from AccountSdkSignatureUtil; the plain text is
        // never put in the map.
        publicParamsMap["password"] = AccountSdkSignatureUtil.getMD5(password)
        publicParamsMap["agreed_authorization"] = if (agreedAuthorization) "1" else "0"
        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#phoneLogin") {
            api.accessToken(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                publicParamsMap
            )
        }
    }

    /*
     * SSO 登录
     */
    suspend fun ssoLogin(
        ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean,
        captcha: Map<String, String?>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams()
        // The whole SSO check data object is serialised to JSON and sent as one value. No
        // client_secret or grant_type is added for this request.
        publicParamsMap["check_access_token"] = AccountSdkJsonUtil.toJson(ssoLoginData)
        captcha?.let {
            publicParamsMap.putAll(it)
        }
        publicParamsMap["agreed_authorization"] = if (agreedAuthorization) "1" else "0"
        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#ssoLogin") {
            api.ssoLogin(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                publicParamsMap
            )
        }
    }

    /*
     * 邮箱密码登录
     */
    suspend fun emailLogin(
        email: String,
        password: String,
        captcha: Map<String, String?>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams()
        publicParamsMap["client_secret"] = MTAccount.getHostClientSecret()
        publicParamsMap["grant_type"] = "email"
        publicParamsMap["email"] = email
        publicParamsMap["password"] = AccountSdkSignatureUtil.getMD5(password)
        // The email request is fixed to login with is_register "0"; captcha entries merged
        // afterwards could still replace it.
        publicParamsMap["is_register"] = "0"
        captcha?.let {
            publicParamsMap.putAll(it)
        }
        publicParamsMap["agreed_authorization"] = if (agreedAuthorization) "1" else "0"

        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#emailLogin") {
            api.accessToken(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                publicParamsMap
            )
        }
    }

    /*
     * 设备密码登录
     */
    suspend fun devicePasswordLogin(
        userHistoryBean: AccountSdkUserHistoryBean,
        captcha: Map<String, String?>?
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams()
        publicParamsMap["client_secret"] = MTAccount.getHostClientSecret()
        publicParamsMap["grant_type"] = "device_login_pwd"
        // An empty stored device password is left out of the request rather than sent as an empty
        // value.
        if (userHistoryBean.devicePassword.isNotEmpty()) {
            publicParamsMap["device_login_pwd"] = userHistoryBean.devicePassword
        }

        if (captcha != null) {
            publicParamsMap.putAll(captcha)
        }
        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)

        // Unlike the other logins, the result is kept so that the returned password can be stored
        // before it is handed back. This request sends no agreed_authorization flag.
        val response = handleHttpException(application, "AccountLoginModel#devicePasswordLogin") {
            api.accessToken(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                publicParamsMap
            )
        }

        // A failed result is returned unchanged and nothing is stored.
        if (response.isSuccessful()) {
            // A successful response with a null or empty device_login_pwd leaves the saved
            // password as it was. A non-empty value replaces it on the caller's bean, and the bean
            // is then written to the persisted history.
            if (!response.response?.device_login_pwd.isNullOrEmpty()) {
                userHistoryBean.devicePassword = response.response?.device_login_pwd
                AccountSdkPersistentDataUtils.refreshHistoryUserInfo(userHistoryBean)
            }
        }
        return response
    }

    /*
     * 业务流水号
     */
    suspend fun getBizSeqId(): AccountApiResult<AccountBizSeqBean> {
        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)

        // Here the token read and the map building run inside the handleHttpException block,
        // whereas the other methods build their map before the block.
        return handleHttpException(application, "AccountLoginModel#getBizSeqId") {
            val unloginToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context)
            val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams()
            // The platform value is the same one that thirdPartyLogin sends for CN_CYBER_IDENTITY.
            publicParamsMap["platform"] = AccountSdkPlatform.CN_CYBER_IDENTITY.value
            api.getBizSeqId(unloginToken, publicParamsMap)
        }
    }

    /*
     * 退出登录
     */
    suspend fun logout(loginSuccessBean: AccountSdkLoginSuccessBean): AccountApiResult<Any> {
        val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams()
        // The request uses type "0" and sends the access token of the given login result. Its log
        // tag reads authenticator instead of logout.
        publicParamsMap["type"] = "0"
        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#authenticator") {
            api.authenticator(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                loginSuccessBean.access_token,
                publicParamsMap
            )
        }
    }

    /*
     * 获取短信验证码
     */
    suspend fun requestLoginSmsVerify(
        sceneType: SceneType,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: Map<String, String?>?
    ): AccountApiResult<AccountCommonBean> {
        val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams()
        publicParamsMap["phone_cc"] = accountSdkVerifyPhoneDataBean.phoneCC
        publicParamsMap["phone"] = accountSdkVerifyPhoneDataBean.phoneNum
        if (captcha != null) {
            publicParamsMap.putAll(captcha)
        }
        // As in smsLogin, any scene other than FULL_SCREEN sends HALF_SCREEN.type, and a
        // full-screen scene sends nothing.
        if (SceneType.FULL_SCREEN != sceneType) {
            publicParamsMap["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)

        return handleHttpException(
            application,
            "AccountLoginModel#requestLoginSmsVerify"
        ) {
            api.requestLoginSmsVerify(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                publicParamsMap
            )
        }
    }

    /*
     * 请求语音短信验证码
     */
    suspend fun requestVoiceVerifyCode(
        sceneType: SceneType,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: Map<String, String?>?
    ): AccountApiResult<AccountCommonBean> {
        val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams()
        publicParamsMap["phone_cc"] = phoneDataBean.phoneCC
        publicParamsMap["phone"] = phoneDataBean.phoneNum

        captcha?.let {
            publicParamsMap.putAll(it)
        }
        // The type is set after the captcha merge, so it stays "login" even if the captcha holds a
        // type key.
        publicParamsMap["type"] = "login"
        if (SceneType.FULL_SCREEN != sceneType) {
            publicParamsMap["login_scene_type"] = SceneType.HALF_SCREEN.type
        }
        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#requestVoiceVerifyCode") {
            // The map is passed by the parameter name commonParams, so the API method's argument
            // order does not matter here.
            api.requestVoiceVerifyCode(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                commonParams = publicParamsMap
            )
        }
    }

    /*
     * 一键登录
     */
    suspend fun quickLogin(
        baseToken: BaseToken,
        captcha: Map<String, String?>?,
        agreedAuthorization: Boolean
    ): AccountApiResult<AccountSdkLoginSuccessBean> {
        val publicParamsMap = AccountSdkHttpUtils.getCommonHttpParams()
        publicParamsMap["client_secret"] = MTAccount.getHostClientSecret()
        publicParamsMap["grant_type"] = "phone_login_by_operators"
        if (captcha != null) {
            publicParamsMap.putAll(captcha)
        }
        // The token's map is merged after the captcha, so its entries win over captcha keys with
        // the same names and could also replace client_secret or grant_type. agreed_authorization
        // is set last and is not affected.
        publicParamsMap.putAll(baseToken.toMap())
        publicParamsMap["agreed_authorization"] = if (agreedAuthorization) "1" else "0"
        val api = RetrofitService.request(AccountSdkHttpUtils.getCurrentApiHost(), AccountApiService::class.java)
        return handleHttpException(application, "AccountLoginModel#quickLogin") {
            api.accessToken(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                publicParamsMap
            )
        }
    }
}
