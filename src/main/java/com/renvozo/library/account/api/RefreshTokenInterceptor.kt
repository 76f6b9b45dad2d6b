/*
 * Keeps the account token fresh around each request. Before sending, it refreshes the stored token
 * when the session is valid and inside its refresh window. After the response, it checks JSON
 * bodies for expiry codes and, after a successful refresh, sends the request once more. A
 * companion semaphore with one permit makes these checks run one at a time across all instances.
 * The refresh call goes through chain.proceed, so interceptors added later see it too. It carries
 * Skip_Sig and its own Access-Token, so HttpSignInterceptor only strips the marker and
 * HeaderInterceptor keeps the token. The Ignore_Access_Token and Ignore_Refresh_Token markers are
 * consumed here.
 */
package com.renvozo.library.account.api

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkCheckOfflineUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.Semaphore

open class RefreshTokenInterceptor : Interceptor {

    companion object {
        const val KEY_SKIP_SIG = "Skip_Sig"
        const val KEY_IGNORE_ACCESS_TOKEN = "Ignore_Access_Token"
        const val KEY_IGNORE_REFRESH_TOKEN = "Ignore_Refresh_Token"

        @JvmStatic
        var enabled = true
        /**
         * One permit shared by every instance, so only one request at a time checks or refreshes
         * the stored token.
         */
        private val semaphore: Semaphore = Semaphore(1)
    }

    /**
     * Set per request; parse-failure reports take the URL from the response itself.
     */
    var currentUrl: String? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val clientId = MTAccount.getHostClientId()
        // Records that the caller asked to ignore the access token; after an expiry this makes the
        // request go out once more with Skip-Access-Token.
        var needSetSkipToken = false
        // 请求前，获取可用的access_token
        semaphore.acquire()
        var request: Request = chain.request()
        val ignoreAccessToken = request.header(KEY_IGNORE_ACCESS_TOKEN)
        if (!ignoreAccessToken.isNullOrEmpty()) {
            request = request.removeHeader(KEY_IGNORE_ACCESS_TOKEN)
            needSetSkipToken = true
        }
        try {
            val ignoreRefreshToken = request.header(KEY_IGNORE_REFRESH_TOKEN)
            if (ignoreRefreshToken.isNullOrEmpty()) {
                val refreshToken: AccountSdkLoginConnectBean? = AccountSdkTokenKeeperUtils.readAccessToken(clientId)
                // A refresh runs only for a valid session inside its refresh window. Its result is
                // not checked here: the request proceeds whether the refresh worked or not.
                if (AccountSdkTokenKeeperUtils.isSessionValid(refreshToken) && AccountSdkTokenKeeperUtils.isInTokenRefreshTime(refreshToken)) {
                    AccountSdkLog.d("RefreshTokenInterceptor1")
                    refreshToken(chain, refreshToken!!)
                }
            } else {
                if (!TextUtils.isEmpty(ignoreRefreshToken)) {
                    request = request.removeHeader(KEY_IGNORE_REFRESH_TOKEN)
                }
                AccountSdkLog.d("ignoreRefreshToken : $ignoreRefreshToken")
            }
        } finally {
            // Released in finally, so a failed refresh cannot keep the permit and block every
            // later request.
            semaphore.release()
        }
        // 获取请求结果
        var response = chain.proceed(request)
        // Set after the response arrives; the parse-failure report in isTokenExpired reads the URL
        // from the response instead.
        currentUrl = request.url.toString()
        // 判断token是否过期
        if (isTokenExpired(response)) {
            try {
                semaphore.acquire()
                AccountSdkLog.d("RefreshTokenInterceptor semaphore.acquire()")
                val tokenBean = AccountSdkTokenKeeperUtils.readAccessToken(clientId)
                val access_token = tokenBean.access_token
                // No stored token and no ignore marker: the expired response goes back to the
                // caller. For codes 10109 and 10111, isTokenExpired has already called clear
                // before this read.
                if (access_token.isNullOrEmpty() && !needSetSkipToken) {
                    return response
                }
                var refreshSuccess = false
                if (AccountSdkTokenKeeperUtils.isSessionValid(tokenBean) && AccountSdkTokenKeeperUtils.isInTokenRefreshTime(tokenBean)) {
                    AccountSdkLog.d("RefreshTokenInterceptor2")
                    val refreshToken = refreshToken(chain, tokenBean)
                    // A refresh counts as successful only when it returns a non-empty access
                    // token.
                    refreshSuccess = !refreshToken.isNullOrEmpty()
                }
                if (refreshSuccess) {
                    // 在新token的状态下，重新请求
                    response.close()
                    // The first response is closed to release its body before the same request is
                    // sent again, so the later interceptors rebuild its headers and signature.
                    response = chain.proceed(request)
                } else {
                    // 如果有设置忽略的access token，那么需要添加skip token
                    if (needSetSkipToken) {
                        response.close()
                        // The Skip-Access-Token marker makes HeaderInterceptor strip it and add no
                        // token to the second attempt.
                        response = chain.proceed(request.addHeader(HeaderInterceptor.KEY_SKIP_ACCESS_TOKEN, "ignore-Access"))
                    }
                }
            } finally {
                AccountSdkLog.d("RefreshTokenInterceptor semaphore.release()")
                semaphore.release()
            }
        }

        return response
    }

    /**
     * Reads the body without consuming it. The whole source is buffered and read from a clone, so
     * the caller's converter still gets the full body. Only JSON responses are checked. Meta codes
     * 10109, 10111 and 10110 return true, a parse failure or any other code returns false, and a
     * missing body returns false.
     */
    @Throws(IOException::class)
    open fun isTokenExpired(response: Response): Boolean {
        // 只处理json结果的数据
        val contentType = response.header("Content-Type")
        if (contentType?.contains("application/json") == true) {
            var result: String? = null
            response.body?.let {
                val source = it.source()
                // Pulls the entire body into memory so the buffer holds all of it.
                source.request(Long.MAX_VALUE)
                var buffer = source.buffer
                // 尝试解析gzip数据
                if ("gzip".equals(response.header("Content-Encoding"), ignoreCase = true)) {
                    // Inflates a clone of the buffer into a fresh Buffer, so the body the caller
                    // reads stays compressed.
                    GzipSource(buffer.clone()).use {
                        buffer = Buffer()
                        buffer.writeAll(it)
                    }
                }
                // Decoded with the platform default charset, not the charset declared by the
                // response.
                result = buffer.clone().readString(Charset.defaultCharset())
            }
            if (result == null) {
                return false
            }
            // A body that fails to parse is reported with its content and URL, then treated as a
            // null result, which makes the method return false.
            val apiResult: AccountApiResult<*>? = try {
                AccountSdkJsonUtil.fromJson<AccountApiResult<*>>(result, object : TypeToken<AccountApiResult<Any>>() {}.type)
            } catch (e: Exception) {
                AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.REFRESH_TOKEN,
                    AccountLogReport.Field.ERROR_INFO,
                    "isTokenExpired",
                    "content : $result, currentUrl : ${response.request.url}"
                )
                null
            }
            // 如果token过期，强制登出
            val meta = apiResult?.meta
            when (meta?.code) {
                10109, 10111 -> {
                    // The offline uid is recorded and the stored tokens are cleared only while a
                    // token exists; either way the response counts as expired.
                    if (!MTAccount.getAccessToken().isNullOrEmpty()) {
                        AccountSdkRefreshUserUtil.getUserInfo()?.id?.let {
                            AccountSdkCheckOfflineUtil.setOfflineUid(it.toString())
                        }
                        AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId())
                    }
                    return true
                }
                // 10110 counts as expired but leaves the stored tokens alone.
                10110 -> return true
                else -> return false
            }
        }
        return false
    }

    /**
     * Sends a signed POST to the current API host's refresh_token endpoint and stores the new
     * tokens on success. It returns the new access token, or null on any failure. It is
     * synchronized on the instance only; because createNewService makes a new instance each time,
     * exclusion across clients comes from the semaphore.
     */
    @Synchronized
    @Throws(IOException::class)
    open fun refreshToken(chain: Interceptor.Chain, oldOauthBean: AccountSdkLoginConnectBean): String? {
        val refreshTokenUrl: String = MTAccount.getCurrentApiHost() + "/oauth/refresh_token.json"

        val builder: Request.Builder = Request.Builder().run {
            url(refreshTokenUrl)
            // Keeps HttpSignInterceptor, later in the chain, from signing this request a second
            // time.
            addHeader(KEY_SKIP_SIG, "skip")
            // The old token is set explicitly, so HeaderInterceptor leaves it in place and
            // signRequest puts it first in the signed values.
            addHeader(HeaderInterceptor.KEY_ACCESS_TOKEN, oldOauthBean.access_token)
        }

        // The common params must not be null, or the !! throws.
        val headMaps: MutableMap<String, String> = AccountSdkHttpUtils.getCommonHttpParams()!!
        headMaps["refresh_token"] = oldOauthBean.refresh_token
        headMaps["from_sdk"] = "1"

        val formBuilder = FormBody.Builder()
        for (map: MutableMap.MutableEntry<String, String> in headMaps) {
            formBuilder.add(map.key, map.value)
        }
        // This first body only gives signRequest a request with the URL and the Access-Token
        // header. The signed values are headMaps.values in map order, the same order the form
        // fields were added.
        builder.method("POST", formBuilder.build())
        // 请求重新签名
        val signRequest = HttpSignInterceptor.signRequest(builder.build(), headMaps.values.toTypedArray())
        signRequest?.let {
            formBuilder.add(HttpSignInterceptor.KEY_SIG, it.sig)
            formBuilder.add(HttpSignInterceptor.KEY_SIG_VERSION, it.sigVersion)
            formBuilder.add(HttpSignInterceptor.KEY_SIG_TIME, it.sigTime)
        }
        // The same FormBody.Builder is reused, so this body holds the original fields followed by
        // the three signature fields.
        builder.method("POST", formBuilder.build())

        val response = chain.proceed(builder.build())
        val result = response.body?.string()
        AccountSdkLog.d("refreshToken $result")
        // A null result or a parse failure, including the NullPointerException from !!, falls back
        // to a result built from a fresh MetaBean instead of throwing.
        val accountApiResult: AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean> = try {
            AccountSdkJsonUtil.fromJson(
                result,
                object : TypeToken<AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean>>() {}.type
            )!!
        } catch (e: Exception) {
            AccountApiResult(AccountApiResult.MetaBean())
        }
        // 更新token至本地
        var newAccessTokenSuccess: String? = null
        // Copies the refreshed tokens and expiry times into a login bean and stores them for the
        // host client id.
        if (accountApiResult.isSuccessful()) {
            val bean = AccountSdkLoginSuccessBean()
            val responseBean = accountApiResult.response!!
            bean.access_token = responseBean.access_token
            bean.expires_at = responseBean.expires_at
            bean.refresh_token = responseBean.refresh_token
            bean.refresh_expires_at = responseBean.refresh_expires_at
            bean.refresh_time = responseBean.refresh_time
            bean.webview_token = responseBean.webviewToken
            AccountSdkTokenKeeperUtils.refreshAccessToken(bean, MTAccount.getHostClientId())
            newAccessTokenSuccess = responseBean.access_token
        } else {
            // 10109 and 10111 clear the stored tokens, 10112 is only reported, and any other code
            // changes nothing.
            when (accountApiResult.meta.code) {
                10109 -> AccountSdkTokenKeeperUtils.clear(
                    MTAccount.getHostClientId()
                )
                10111 -> AccountSdkTokenKeeperUtils.clear(
                    MTAccount.getHostClientId()
                )
                10112 -> {
                    AccountLogReport.report(
                        AccountLogReport.Level.E,
                        AccountLogReport.Sense.REFRESH_TOKEN,
                        AccountLogReport.Field.ERROR_INFO,
                        "refresh_token",
                        "${oldOauthBean.toString()}, ${AccountLogReport.convert2String(MTAccount.exception)}"
                    )
                }
            }
        }
        response.close()
        AccountSdkLog.d("RefreshTokenInterceptor refreshToken ")
        return newAccessTokenSuccess
    }
}
