/*
 * Builds and sends the account service requests for a phone binding flow: SMS or voice codes,
 * registered-phone checks, binding, association and unbinding. The constructor settles the
 * credential mode once: a register token when the login data marks a registration flow, otherwise
 * an access token taken from the login data or from MTAccount. Each suspend method starts from the
 * common HTTP params and adds phone-plus-code fields or carrier token fields. It then creates an
 * AccountApiService for the current host and runs the call inside handleHttpException under a call
 * tag. In register mode, binding and association go to createAccount or createAccountAndAssocPhone
 * with register_token; otherwise they go to bindPhone or assocPhone with the access token.
 */
package com.renvozo.library.account.activity.model

import android.app.Application

import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils

import app.AppContextHolder

/**
 * 绑定账号手机号数据处理
 */
class AccountBindModel(val application: Application, accountSdkBindDataBean: AccountSdkBindDataBean) {
    // 登录成功时接口返回的数据
    var loginSuccessBean: AccountSdkLoginSuccessBean? = null

    // 是否是注册流程
    var mRegisterProcess: Boolean = false
    /**
     * Sent as register_token only while mRegisterProcess is true and this is non-empty. It is a
     * public var, so changing it after construction changes which branch later calls take.
     */
    var mRegisterToken: String = ""

    // AccessToken
    private var mAccessToken: String = ""

    /**
     * Example: with no loginData, all three values keep their defaults, so the block below fills
     * mAccessToken from MTAccount. With isRegister_process=true and an empty register_token, the
     * fallback is skipped and mAccessToken keeps whatever loginData held, possibly empty.
     */
    init {
        loginSuccessBean = accountSdkBindDataBean.loginData
        if (loginSuccessBean != null) {
            mRegisterProcess = loginSuccessBean?.isRegister_process ?: false
            mRegisterToken = loginSuccessBean?.register_token ?: ""
            mAccessToken = loginSuccessBean?.access_token ?: ""
        }
        // The stored account token is consulted only when the login data gave no sign of a flow at
        // all. A registration flow, or any token from loginData, keeps MTAccount's token out.
        if (!mRegisterProcess && mRegisterToken.isEmpty() && mAccessToken.isEmpty()) {
            mAccessToken = MTAccount.getAccessToken()
        }
        // Only whether each token is present is logged, never the token text, and only when
        // logging is enabled.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("loginDataAction end : mRegisterProcess=$mRegisterProcess,hasRegisterToken=${mRegisterToken.isNotEmpty()},hasAccessToken=${mAccessToken.isNotEmpty()}")
        }
    }

    // 基于当前接口域名创建接口服务
    private inline fun <reified T> createApiService(): T {
        // The host is read at every call, so a host change between two requests takes effect on
        // the next one.
        return RetrofitService.getRetrofit(MTAccount.getCurrentApiHost()).create(T::class.java)
    }

    /**
     * 绑定手机号
     */
    suspend fun bindPhone(phoneDataBean: AccountSdkVerifyPhoneDataBean, inputCode: String): AccountApiResult<AccountSdkLoginSuccessBean> {
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        val callTag: String
        // is_operators "0" marks the phone-plus-code path. The carrier-token overloads below send
        // "1" instead.
        httpParams.put("is_operators", "0")
        httpParams.put("phone_cc", phoneDataBean.phoneCC)
        httpParams.put("phone", phoneDataBean.phoneNum)
        httpParams.put("verify_code", inputCode)

        val apiService = createApiService<AccountApiService>()

        // Both conditions are needed. A registration flow whose register token is empty falls
        // through to a plain bind that uses mAccessToken.
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            callTag = "AccountBindModel#createAccount"
            httpParams.put("register_token", mRegisterToken)
            return handleHttpException(application, callTag) {
                // Account creation carries only the unlogin token and the register token, with no
                // access token.
                apiService.createAccount(AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                    httpParams)
            }
        } else {
            callTag = "AccountBindModel#bindPhone"
            return handleHttpException(application, callTag) {
                apiService.bindPhone(mAccessToken,
                    AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                    httpParams)
            }
        }
    }

    //检查手机号是否已注册
    suspend fun checkPhoneIsRegistered(phoneDataBean: AccountSdkVerifyPhoneDataBean, inputCode: String): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val callTag: String
        // Unlike the carrier-token overload of this method, no is_operators or register_token
        // field is sent here.
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        httpParams.put("phone_cc", phoneDataBean.phoneCC)
        httpParams.put("phone", phoneDataBean.phoneNum)
        httpParams.put("verify_code", inputCode)
        callTag = "AccountBindModel#checkPhoneIsRegistered"
        val apiService = createApiService<AccountApiService>()
        return handleHttpException(application, callTag) {
            apiService.checkPhoneIsRegistered(mAccessToken,
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                httpParams)
        }
    }

    /**
     * 作关联,通过手机号
     */
    suspend fun requestAssocPhone(phoneDataBean: AccountSdkVerifyPhoneDataBean, verifyCode: String, allowUpdate: Boolean): AccountApiResult<AccountSdkLoginSuccessBean> {
        val callTag: String
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        httpParams.put("is_operators", "0")
        httpParams.put("phone_cc", phoneDataBean.phoneCC)
        httpParams.put("phone", phoneDataBean.phoneNum)
        httpParams.put("verify_code", verifyCode)

        val apiService = createApiService<AccountApiService>()
        // Same mode split as bindPhone. allow_update is added only when allowUpdate is true and is
        // otherwise left out entirely, never sent as "0".
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            callTag = "AccountBindModel#createAccountAndAssocPhone"
            httpParams.put("register_token", mRegisterToken)
            if (allowUpdate) {
                httpParams.put("allow_update", "1")
            }
            return handleHttpException(application, callTag) {
                apiService.createAccountAndAssocPhone(AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                    httpParams)
            }
        } else {
            callTag = "AccountBindModel#bindPhone"
            if (allowUpdate) {
                httpParams.put("allow_update", "1")
            }
            return handleHttpException(application, callTag) {
                apiService.assocPhone(mAccessToken,
                    AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                    httpParams)
            }
        }
    }

    /**
     * 获取手机短信验证码
     *
     * @param type 验证码类型
     */
    suspend fun requestSmsVerifyCode(sceneType: SceneType, type: String, phoneDataBean: AccountSdkVerifyPhoneDataBean, captcha: Map<String, String>?): AccountApiResult<AccountCommonBean> {
        // The type value is passed through unchanged. The server alone decides which code template
        // it selects.
        val callTag: String = "AccountBindModel#requestSmsVerifyCode"
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        httpParams.put("phone_cc", phoneDataBean.phoneCC)
        httpParams.put("phone", phoneDataBean.phoneNum)
        httpParams.put("type", type)
        captcha?.let { httpParams.putAll(it) }
        // A full-screen scene sends no scene_type field; any other scene sends its own type value.
        if (SceneType.FULL_SCREEN != sceneType) {
            httpParams.put("scene_type", sceneType.type)
        }
        // This flag is sent on every SMS request, whatever the mode.
        httpParams.put("ignore_already_registered", "1")
        // In registration mode the register token travels with the code request as well as with
        // the later create call.
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            httpParams.put("register_token", mRegisterToken)
        }
        val apiService = createApiService<AccountApiService>()
        return handleHttpException(application, callTag) {
            // Argument order here puts the unlogin token before the access token, the reverse of
            // the bind and check calls.
            apiService.requestSmsVerifyCode(AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                mAccessToken,
                httpParams)
        }
    }

    /**
     * 获取语音验证码
     */
    suspend fun requestVoiceVerifyCode(sceneType: SceneType, type: String, phoneDataBean: AccountSdkVerifyPhoneDataBean, captcha: Map<String, String>?): AccountApiResult<AccountCommonBean> {
        val callTag: String = "AccountBindModel#requestVoiceVerifyCode"
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        httpParams.put("phone_cc", phoneDataBean.phoneCC)
        httpParams.put("phone", phoneDataBean.phoneNum)
        captcha?.let { httpParams.putAll(it) }
        httpParams.put("type", type)
        // Any scene other than full screen sends HALF_SCREEN's type under login_scene_type, not
        // the passed sceneType's own value.
        if (SceneType.FULL_SCREEN != sceneType) {
            httpParams.put("login_scene_type", SceneType.HALF_SCREEN.type)
        }
        httpParams.put("ignore_already_registered", "1")
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            httpParams.put("register_token", mRegisterToken)
        }
        val apiService = createApiService<AccountApiService>()
        return handleHttpException(application, callTag) {
            apiService.requestVoiceVerifyCode(AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                mAccessToken,
                httpParams)
        }
    }

    /**
     * 解绑手机号，传入手机号信息时先校验短信验证码
     */
    suspend fun unbindPhone(phoneDataBean: AccountSdkVerifyPhoneDataBean?, inputCode: String): AccountApiResult<Any> {
        // Without phone data, unbinding runs at once and no code is verified.
        if (phoneDataBean == null) {
            return unbindPhone()
        }

        //检测验证码正确性
        val result = verifySmsCode(phoneDataBean, inputCode)
        // A failed verification result is handed back as is, and the unbind request is never sent.
        if (!result.isSuccessful()) {
            return result
        }
        //验证通过才去解绑
        return unbindPhone()
    }

    /**
     * The check carries only the unlogin token and the phone-plus-code fields. A successful result
     * is what lets unbindPhone(phoneDataBean, inputCode) go on to unbind.
     */
    suspend fun verifySmsCode(phoneDataBean: AccountSdkVerifyPhoneDataBean, inputCode: String): AccountApiResult<Any> {
        val callTag: String
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        httpParams.put("phone_cc", phoneDataBean.phoneCC)
        httpParams.put("phone", phoneDataBean.phoneNum)
        httpParams.put("verify_code", inputCode)
        callTag = "AccountBindModel#verifySmsCode"
        val apiService = createApiService<AccountApiService>()
        return handleHttpException(application, callTag) {
            apiService.verifySmsCode(AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                httpParams)
        }
    }

    /**
     * The request carries only the common params and the unlogin token. The phone to remove is not
     * named in the request.
     */
    private suspend fun unbindPhone(): AccountApiResult<Any> {
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        val apiService = createApiService<AccountApiService>()
        return handleHttpException(application, "AccountBindModel#unbindPhone") {
            apiService.unbindPhone(AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context), httpParams)
        }
    }

    //QuickLogin 检查手机号是否已注册
    suspend fun checkPhoneIsRegistered(mobileOperator: MobileOperator, baseToken: BaseToken): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo> {
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        // Carrier quick login: the phone number comes from the carrier token fields that toMap
        // adds, not from user input.
        httpParams.put("is_operators", "1")
        httpParams.putAll(baseToken.toMap())
        // Unlike the SMS-code overload, this check also sends the register token when in
        // registration mode.
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            httpParams.put("register_token", mRegisterToken)
        }
        val apiService = createApiService<AccountApiService>()
        // Passes an extra true argument to handleHttpException that the SMS-code variants leave
        // out. Its call tag carries a #quick suffix.
        return handleHttpException(application, "AccountBindModel#checkPhoneIsRegistered#quick", true) {
            apiService.checkPhoneIsRegistered(mAccessToken,
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                httpParams)
        }
    }

    //QuickLogin 绑定手机号
    suspend fun bindPhone(mobileOperator: MobileOperator, baseToken: BaseToken): AccountApiResult<AccountSdkLoginSuccessBean> {
        val callTag: String
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        // Mirrors the SMS-code bindPhone, with carrier token fields replacing phone_cc, phone and
        // verify_code.
        httpParams.put("is_operators", "1")
        httpParams.putAll(baseToken.toMap())

        val apiService = createApiService<AccountApiService>()
        // Same split as before: a registration flow with a token creates the account, and anything
        // else binds to the account behind mAccessToken.
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            callTag = "AccountBindModel#createAccount"
            httpParams.put("register_token", mRegisterToken)
            return handleHttpException(application, callTag, true) {
                apiService.createAccount(AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                    httpParams)
            }
        } else {
            callTag = "AccountBindModel#bindPhone"
            return handleHttpException(application, callTag, true) {
                apiService.bindPhone(mAccessToken,
                    AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                    httpParams)
            }
        }
    }

    /**
     * 作关联,通过token信息
     */
    suspend fun requestAssocPhone(mobileOperator: MobileOperator, baseToken: BaseToken, allowUpdate: Boolean): AccountApiResult<AccountSdkLoginSuccessBean> {
        val callTag: String
        val httpParams = AccountSdkHttpUtils.getCommonHttpParams()
        httpParams.put("is_operators", "1")
        // The carrier token map is merged before register_token and allow_update are added.
        httpParams.putAll(baseToken.toMap())
        val apiService = createApiService<AccountApiService>()
        // Register mode creates the account and associates the phone in one request. Otherwise the
        // phone is associated with the existing account behind mAccessToken.
        if (mRegisterProcess && mRegisterToken.isNotEmpty()) {
            callTag = "AccountBindModel#createAccountAndAssocPhone"
            httpParams.put("register_token", mRegisterToken)
            if (allowUpdate) {
                httpParams.put("allow_update", "1")
            }
            return handleHttpException(application, callTag, true) {
                apiService.createAccountAndAssocPhone(AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                    httpParams)
            }
        } else {
            callTag = "AccountBindModel#assocPhone"
            // allow_update is sent only when requested, in either mode.
            if (allowUpdate) {
                httpParams.put("allow_update", "1")
            }
            return handleHttpException(application, callTag, true) {
                apiService.assocPhone(mAccessToken,
                    AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                    httpParams)
            }
        }
    }
}
