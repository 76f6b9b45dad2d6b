/*
 * Declares the Retrofit endpoints the account library calls for verification codes, login,
 * registration, phone binding, token refresh, configuration and lookup data, plus a wrapper that
 * turns the failure of one request into a result value. Most typed endpoints take an Unlogin-Token
 * header and a map of common parameters. POST endpoints send that map as form fields and GET
 * endpoints send it as the query string, and responses decode into AccountApiResult with a bean
 * for the data part. handleHttpException takes a suspend block returning AccountApiResult, which
 * is the shape of every suspend endpoint here except one requestCheckOffline overload. It runs
 * that block in the caller's coroutine, logs and sometimes reports any non-cancellation Exception,
 * and returns a code -1 result with a localized message. The Call-returning methods, including the
 * caller-addressed get, post, requestByGet and requestByPost, cannot be passed to it directly and
 * leave execution and error handling to the caller.
 */
package com.renvozo.library.account.api

import android.app.Application
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.bean.AccountBizSeqBean
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.bean.AccountQrCodeResult
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean
import com.renvozo.library.account.bean.AccountSdkConfigBean
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean
import com.renvozo.library.account.bean.AccountSdkUserStatusBean
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.sso.AccountPackageNameListResponse
import com.renvozo.library.account.util.AccountSdkLog
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLHandshakeException
import com.google.gson.JsonSyntaxException

/**
 * Retrofit builds the implementation from these annotations. Suspend methods return the decoded
 * body and throw HttpException on a non-2xx status. Call methods return an unstarted call that
 * must be executed or enqueued. A leading slash in a path resolves against the host root, so a
 * base URL path such as a/ is dropped; a path without one is appended under it.
 */
internal interface AccountApiService {
    @GET("/common/is_password_strong.json")
    suspend fun requestIsPasswordStrong(
        @Header("Unlogin-Token") unLoginToken: String,
        @QueryMap map: HashMap<String, String>
    ): AccountApiResult<Any>

    /**
     * 邮箱发送验证码
     * */
    @FormUrlEncoded
    @Headers("Skip-Access-Token: true", "Ignore_Access_Token: true")
    @POST("/common/send_email_verify_code.json")
    suspend fun requestEmailVerifyCode(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountCommonBean>

    /**
     * 邮箱登录接口
     * */
    @FormUrlEncoded
    @POST("/oauth/access_token.json")
    suspend fun accessToken(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean>


    /**
     * GET请求封装（验证Access-token）
     * */
    @GET
    fun get(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String>,
        @QueryMap commonParams: HashMap<String, String>
    ): Call<ResponseBody>


    /**
     * GET请求封装（跳过Access-token验证）
     * */
    @GET
    @Headers("Skip-Access-Token: true", "Ignore_Access_Token: true")
    fun requestByGet(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String>
    ): Call<ResponseBody>

    /**
     * POST请求封装（验证Access-token）
     * */
    @FormUrlEncoded
    @POST
    fun post(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String>,
        @FieldMap commonParams: HashMap<String, String>?
    ): Call<ResponseBody>

    /**
     * POST请求封装，跳过Access-token验证
     * */
    @FormUrlEncoded
    @Headers("Skip-Access-Token: true", "Ignore_Access_Token: true")
    @POST
    fun requestByPost(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String>,
        @FieldMap queryMap: Map<String, String>
    ): Call<ResponseBody>


    /** 获取PC登录之间，APP用来鉴权的Access-Token **/
    @FormUrlEncoded
    @POST("/api/oauth/access_token.json")
    fun requestFuzzyToken(@FieldMap commonParams: Map<String, String>)
            : Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>>

    /* DA用 初始化接口 */
    @GET("/init")
    fun appInit(
        @Header("Unlogin-Token") unLoginToken: String,
        @QueryMap commonParams: HashMap<String, String>
    ): Call<AccountApiResult<Any>>

    /**
     * 初始化接口（取消时调用）
     * */
    @FormUrlEncoded
    @POST("/statistics/event.json")
    fun appStatistics(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): Call<AccountApiResult<Any>>

    /**
     * 登出 此接口请求成功就删除本地用户的access_token
     * @param accessToken 登出用户的access_token
     * @param commonParams 公共请求参数
     * @return Call<AccountApiResult> 登出结果
     */
    @FormUrlEncoded
    @Headers("Ignore_Refresh_Token: true")
    @POST("/users/logout.json")
    fun logout(
        @Header("Unlogin-Token") unLoginToken: String,
        @Header("Access-Token") accessToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): Call<AccountApiResult<Any>>

    /**
     *   //设备可信度检查
     * */
    @FormUrlEncoded
    @POST("/users_safety/is_credibility.json")
    fun isDeviceCredibility(
        @Header("Unlogin-Token") unLoginToken: String,
        @Header("Access-Token") accessToken: String?,
        @FieldMap commonParams: HashMap<String, String>
    ): Call<AccountApiResult<Any>>

    /* 刷新token */
    @FormUrlEncoded
    @POST("/oauth/refresh_token.json")
    fun refreshToken(
        @Header("Access-Token") accessToken: String,
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): Call<AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean>>

    /**
     * 检查该账号是否允许上线
     * */
    @GET("/account/check_offline.json")
    suspend fun requestCheckOffline(
        @QueryMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkCheckOfflineBean.ResponseBean>

    /**
     * 申请短信验证码
     * */
    @FormUrlEncoded
    @POST("/common/text_verify_code.json")
    suspend fun requestSmsVerifyCode(
        @Header("Unlogin-Token") unLoginToken: String,
        @Header("Access-Token") accessToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountCommonBean>

    /**
     *  检测账号设备是否是安全手机号使用
     * */
    @FormUrlEncoded
    @POST("/common/is_phone_registered.json")
    suspend fun checkPhoneIsRegistered(
        @Header("Access-Token") accessToken: String?,
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkIsRegisteredBean.ResponseInfo>

    /**
     * 进行扫码登录
     * */
    @FormUrlEncoded
    @POST("qr/update_status")
    suspend fun scanQrCode(
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountQrCodeResult>

    /**
     * Posts to the same path as accessToken with the same headers and return type; only the fields
     * placed in the map tell the two calls apart.
     */
    @FormUrlEncoded
    @POST("/oauth/access_token.json")
    suspend fun startRegister(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Unlike createAccount below, this one declares no fixed access-token headers.
     */
    @FormUrlEncoded
    @POST("/account/create_and_assoc_phone.json")
    suspend fun createAccountAndAssocPhone(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Adds both Skip-Access-Token and Ignore_Access_Token as fixed headers on every call. Retrofit
     * sends them as ordinary request headers.
     */
    @FormUrlEncoded
    @POST("/account/create.json")
    @Headers("Skip-Access-Token: true", "Ignore_Access_Token: true")
    suspend fun createAccount(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * The token goes under the header name access_token. That is a different name on the wire from
     * the Access-Token header the other methods use, because headers differ by underscore versus
     * hyphen. The data part is left untyped.
     */
    @FormUrlEncoded
    @POST("/account/active_app")
    suspend fun authenticator(
        @Header("Unlogin-Token") unLoginToken: String,
        @Header("access_token") accessToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<Any>

    /**
     * Needs an existing access token as well as the unlogin token, and returns the same login
     * success bean as the login calls.
     */
    @FormUrlEncoded
    @POST("/oauth/grant_by_client.json")
    suspend fun grantLogin(
        @Header("Access-Token") accessToken: String,
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Takes only the unlogin token header, with no access token, and decodes into the login
     * success bean.
     */
    @FormUrlEncoded
    @POST("/sso/access_token.json")
    suspend fun ssoLogin(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * 重新获取最新的用户信息
     * */
    @GET("/users/show_current.json")
    suspend fun getLoginUserInfo(
        @QueryMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Returns the country list as an ArrayList directly in the data part of the result.
     */
    @GET("/init/get_app_city_code")
    suspend fun getAppCityCode(
        @Header("Unlogin-Token") unLoginToken: String,
        @QueryMap commonParams: HashMap<String, String>
    ): AccountApiResult<ArrayList<AccountSdkPlace.Country>>

    /**
     * Has no leading slash, so unlike getAppCityCode this path is resolved under the base URL's
     * path rather than from the host root.
     */
    @GET("init/get_app_china_city_code")
    suspend fun getAppChinaCityCode(
        @Header("Unlogin-Token") unLoginToken: String,
        @QueryMap commonParams: HashMap<String, String>
    ): AccountApiResult<ArrayList<AccountSdkPlace.Country>>

    /**
     * 获取配置
     * */
    @GET("/init/get_app_config.json")
    @Headers("Ignore_Access_Token: true")
    suspend fun getAppConfig(
        @QueryMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkConfigBean.Response>

    /**
     * A Kotlin overload of the earlier requestCheckOffline, told apart by its header parameters.
     * It decodes the body straight into AccountSdkCheckOfflineBean, not into AccountApiResult, so
     * it does not fit handleHttpException's block type. A null accessToken makes Retrofit leave
     * the Access-Token header out.
     */
    @GET("/account/check_offline.json")
    suspend fun requestCheckOffline(
        @Header("Access-Token") accessToken: String?,
        @Header("Unlogin-Token") unLoginToken: String,
        @QueryMap commonParams: HashMap<String, String>
    ): AccountSdkCheckOfflineBean

    /**
     * 发送验证码：V1登录流程短信验证码登录
     * */
    @FormUrlEncoded
    @POST("/common/text_verify_code.json")
    suspend fun requestSmsCode(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountCommonBean>

    /**
     * 登录验证码
     * */
    @FormUrlEncoded
    @POST("/common/login_verify_code.json")
    suspend fun requestLoginSmsVerify(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountCommonBean>

    /**
     * 申请语音验证码
     * */
    @FormUrlEncoded
    @POST("/common/voice_verify_code.json")
    suspend fun requestVoiceVerifyCode(
        @Header("Unlogin-Token") unLoginToken: String,
        @Header("Access-Token") accessToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountCommonBean>

    /**
     * 申请语音验证码
     *
     * */
    @FormUrlEncoded
    @POST("/common/voice_verify_code.json")
    suspend fun requestVoiceVerifyCode(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountCommonBean>


    /**
     * Same headers and return type as bindPhone below; only the path differs.
     */
    @FormUrlEncoded
    @POST("/account/assoc_phone.json")
    suspend fun assocPhone(
        @Header("Access-Token") accessToken: String,
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Requires a non-null access token, so this call cannot be built without a logged-in token
     * value.
     */
    @FormUrlEncoded
    @POST("/account/bind_phone.json")
    suspend fun bindPhone(
        @Header("Access-Token") accessToken: String,
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSuccessBean>

    /**
     * Sends only the unlogin token. The data part is typed Any, so any payload reaches the caller
     * undecoded into a bean.
     */
    @FormUrlEncoded
    @POST("/common/verify_sms_code.json")
    suspend fun verifySmsCode(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<Any>

    /**
     * Declares no Access-Token parameter, so any account identity must travel in the field map or
     * in headers added elsewhere in the client.
     */
    @FormUrlEncoded
    @POST("/account/unbind_phone.json")
    suspend fun unbindPhone(
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<Any>

    //公共查询接口
    @GET("/init/get_package_name_list")
    suspend fun getSsoAppList(
        @QueryMap queryMap: Map<String, String>
    ): AccountApiResult<AccountPackageNameListResponse>

    /**
     * The login method list and the logoff result below both decode into
     * AccountSdkLoginMethodBean.ResponseBean.
     */
    @GET("/account/login_method_list.json")
    suspend fun startQueryLoginMethod(
        @Header("Unlogin-Token") unLoginToken: String,
        @QueryMap map: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginMethodBean.ResponseBean>

    @GET("/log_off/result.json")
    suspend fun startQueryLogoff(
        @Header("Unlogin-Token") unLoginToken: String,
        @QueryMap map: HashMap<String, String>
    ): AccountApiResult<@JvmSuppressWildcards AccountSdkLoginMethodBean.ResponseBean>

    /**
     * Despite the method name, the path queries user status and decodes into
     * AccountSdkUserStatusBean.ResponseBean.
     */
    @GET("/account/get_user_status")
    suspend fun startQueryBindMethod(
        @Header("Unlogin-Token") unLoginToken: String,
        @QueryMap map: HashMap<String, String>
    ): AccountApiResult<@JvmSuppressWildcards AccountSdkUserStatusBean.ResponseBean>

    /**
     * Keeps the data as a raw JsonElement, leaving its parsing to the caller. Only the access
     * token header is sent, with no unlogin token.
     */
    @FormUrlEncoded
    @POST("/common/check_device_login_pwd_list")
    suspend fun checkLoginPwdList(
        @Header("Access-Token") accessToken: String,
        @FieldMap map: HashMap<String, String>
    ): AccountApiResult<JsonElement>

    /**
     * A GET carrying the fixed Ignore_Access_Token header together with the unlogin token; the
     * result is decoded into the device password bean.
     */
    @GET("/common/check_device_login_pwd")
    @Headers("Ignore_Access_Token: true")
    suspend fun checkDevicePassword(
        @Header("Unlogin-Token") unLoginToken: String,
        @QueryMap commonParams: HashMap<String, String>
    ): AccountApiResult<@JvmSuppressWildcards AccountSdkCheckDevicePwdBean.ResponseBean>


    //WebView授权列表
    @FormUrlEncoded
    @Headers("Skip-Access-Token: true")
    @POST("/api/web_view_auth/new_list.json")
    fun getWebViewAuthList(
        @FieldMap commonParams: Map<String, String>
    ): Call<AccountApiResult<AccountAuthBean.ResponseBean>>

    //区号接口
    @GET("common/suggest_phone_cc.json")
    @Headers("Ignore_Access_Token: true")
    suspend fun getAreaCode(
        @QueryMap commonParams: HashMap<String, String>
    ): AccountApiResult<JsonObject>

    /**
     * Returns a single AccountBizSeqBean in the data part, fetched with the unlogin token and
     * query map.
     */
    @GET("/common/get_biz_seq")
    suspend fun getBizSeqId(
        @Header("Unlogin-Token") unLoginToken: String,
        @QueryMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountBizSeqBean>

    /**
     * Takes no token parameters at all; the only header is the fixed Ignore_Access_Token, and
     * everything else travels as form fields.
     */
    @FormUrlEncoded
    @Headers("Ignore_Access_Token: true")
    @POST("/sso/check_access_token.json")
    suspend fun requestSsoLoginData(
        @FieldMap commonParams: HashMap<String, String>
    ): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean>

    //14周岁以下用户信息认证
    @FormUrlEncoded
    @POST("/users/get_confirm_age_info.json")
    suspend fun requestThirteenCertification(
        @Header("Access-Token") accessToken: String?,
        @Header("Unlogin-Token") unLoginToken: String,
        @FieldMap commonParams: HashMap<String?, String?>
    ): AccountApiResult<HashMap<String?, String?>>


}

/**
 * This wraps one request so that any Exception from block other than cancellation becomes a
 * result with code -1 and a localized message. Only Errors and cancellation escape. Because it is
 * inline, block runs in the caller's
 * coroutine, and path is used only as a label for logs and reports.
 */
suspend inline fun <T> handleHttpException(
    application: Application,
    path: String,
    zhMode: Boolean = false,
    block: suspend () -> AccountApiResult<T>
): AccountApiResult<T> {
    // Cancellation is rethrown, so a cancelled request stops the caller instead of returning the
    // -1 result.
    return try {
        // With a suspend endpoint, a non-2xx status arrives here as HttpException, and network
        // failures arrive as IOException subclasses.
        block.invoke()
    } catch (e: CancellationException) {
        // kotlinx.coroutines' CancellationException is an alias of this java.util.concurrent type,
        // so coroutine cancellation is caught here before the generic Exception branch.
        throw e
    } catch (e: Exception) {
        // The first matching branch wins. For example, ConnectException is a SocketException and
        // an IOException, but it stops at the first branch and gives false. A 500 response from a
        // suspend endpoint is an HttpException and gives true.
        val shouldReport = when (e) {
            is UnknownHostException, is ConnectException, is SSLHandshakeException -> {
                // Host lookup, connection and TLS handshake failures are not reported; they are
                // only logged below.
                false
            }

            is CancellationException -> {
                false
            }

            is SocketTimeoutException -> {
                // Timeouts are not reported either. SocketTimeoutException is an IOException, so
                // it would give false even without this branch.
                false
            }

            is JsonSyntaxException -> true
            is HttpException -> true
            is SocketException, is IOException -> false
            else -> {
                // Any other Exception, such as IllegalArgumentException or NullPointerException,
                // is reported.
                true
            }
        }

        // Every caught exception is logged with the path as prefix, whether or not it is also
        // reported.
        AccountSdkLog.e("$path $e", e)
        if (shouldReport) {
            // Every report uses level E, the REGISTER sense and the ERROR_INFO field whatever the
            // path. The path and the exception, converted to a string, carry the detail.
            AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.REGISTER,
                AccountLogReport.Field.ERROR_INFO,
                path,
                AccountLogReport.convert2String(e)
            )
        }
        // zhMode only chooses which string resource supplies the message; the code and the rest of
        // the result are the same either way.
        val message = if (zhMode) {
            // Loaded through application, so the text follows that context's current resources.
            application.getString(R.string.accountsdk_login_request_error_zh)

        } else {
            application.getString(R.string.accountsdk_login_request_error)
        }
        // The result is built from the meta alone. The -1 code marks a local failure, so callers
        // see the same result type whether the server answered or the request failed.
        AccountApiResult(AccountApiResult.MetaBean(-1, message))
    }
}

/** The same wrapper, called on the application. */
@JvmName("handleHttpExceptionOn")
suspend inline fun <T> Application.handleHttpException(
    tag: String,
    zhMode: Boolean = false,
    block: suspend () -> AccountApiResult<T>
): AccountApiResult<T> = handleHttpException(this, tag, zhMode, block)
