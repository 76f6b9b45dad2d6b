/*
 * An OkHttp interceptor that signs each outgoing request. It collects the query parameters, body
 * bytes and headers through UrlUtils and passes them, with the full URL string, to HttpSign.sign.
 * Every returned entry is set as a header on a copy of the request, which then proceeds down the
 * chain.
 */
package com.renvozo.library.httpsign

import android.content.Context
import android.util.Log
import javax.crypto.Cipher
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 添加签名的拦截器
 */
class HttpSignInterceptor(
    /**
     * Context
     */
    private val context: Context,
    /**
     * 应用申请的AppId
     */
    private val appId: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestUrl = originalRequest.url
        val queryParmsMap = UrlUtils.optQueryParamsMap(requestUrl)
        // Reading the body can throw IOException, and that exception propagates out of intercept.
        val requestBody = UrlUtils.optRequestBody(originalRequest)
        val headersMap = UrlUtils.optHeaderParamsMap(originalRequest.headers)
        // 未设置加密方式，以下分支不会执行
        val encryptType: String? = null
        if ("RSA" == encryptType) {
            try {
                Cipher.getInstance(encryptType)
                encryptType!!
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        } else if ("AES" == encryptType) {
            try {
                Cipher.getInstance(encryptType)
                encryptType!!
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        }
        // 获取签名
        val signMap = HttpSign.sign(context, appId, requestUrl.toString(), queryParmsMap, headersMap, requestBody)
        // newBuilder works on a copy, so originalRequest itself stays unchanged.
        val builder = originalRequest.newBuilder()
        for ((key, value) in signMap) {
            // header() replaces any existing header of the same name, so signature values override
            // same-named headers the caller set.
            builder.header(key, value)
        }
        return chain.proceed(builder.build())
    }

}
