/*
 * Signs outgoing requests by collecting their parameter values and appending sig, sigVersion and
 * sigTime fields from SigEntity. Non-empty form bodies get the fields added to the form, requests
 * with no body get them added to the query string, and multipart and other bodies pass through
 * unsigned. A Skip_Sig header makes the request skip signing and is removed before sending.
 * signRequest is shared: RefreshTokenInterceptor calls it to sign its own refresh call, because
 * that call carries Skip_Sig. The signed value list starts with the Access-Token header when
 * present, so any interceptor that sets that header must run before this one.
 */
package com.renvozo.library.account.api

import android.net.Uri
import app.AppContextHolder
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.secret.SigEntity
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

class HttpSignInterceptor : Interceptor {

    companion object {
        const val KEY_SIG = "sig"
        const val KEY_SIG_VERSION = "sigVersion"
        const val KEY_SIG_TIME = "sigTime"

        @JvmStatic
        fun signRequest(request: Request, valuesArr: Array<String>): SigEntity? {
            // The encoded path without its leading slash, e.g. "/oauth/refresh_token.json" becomes
            // "oauth/refresh_token.json". The !! means a URL without a path throws here.
            val path = Uri.parse(request.url.toString()).encodedPath!!.substring(1)
            AccountSdkLog.d("signRequest $path")
            val parameterValues = valuesArr.toMutableList()
            val accessToken = request.header(HeaderInterceptor.KEY_ACCESS_TOKEN)
            if (!accessToken.isNullOrEmpty()) {
                // The access token goes first, ahead of the parameter values, so the signature
                // covers it.
                parameterValues.add(0, accessToken)
            }
            // MTAccount.isSupportNewSig picks which generatorSig overload is used; only the first
            // one passes the application context.
            return if (MTAccount.isSupportNewSig()) {
                SigEntity.generatorSig(path, parameterValues.toTypedArray(), "YOUR_APP_ID", AppContextHolder.context)
            } else {
                SigEntity.generatorSig(path, parameterValues.toTypedArray(), "YOUR_APP_ID")
            }
        }
    }

    private fun newBuilder(request: Request): Request.Builder {
        return request.newBuilder()
    }

    private fun signFormBodyRequest(request: Request): Request {
        val formBodyBuilder = FormBody.Builder()

        val body = request.body as FormBody
        val size = body.size
        // Every field is copied into a new builder while its value is collected in order; field
        // names are not part of what is signed.
        val paramValues = Array(size) { "" }
        for (i in 0 until size) {
            formBodyBuilder.add(body.name(i), body.value(i))
            paramValues[i] = body.value(i)
        }

        // With a null SigEntity the rebuilt body equals the original and is sent unsigned.
        val sigEntity = signRequest(request, paramValues)
        if (null != sigEntity) {
            formBodyBuilder.add(KEY_SIG, sigEntity.sig)
            formBodyBuilder.add(KEY_SIG_VERSION, sigEntity.sigVersion)
            formBodyBuilder.add(KEY_SIG_TIME, sigEntity.sigTime)
        }

        val requestBuilder = newBuilder(request)
        requestBuilder.method(request.method, formBodyBuilder.build())

        return requestBuilder.build()
    }

    private fun signUrlParams(chain: Interceptor.Chain): Request {
        val url = chain.request().url
        val queryNames = url.queryParameterNames
        // A bodiless request without query parameters is sent as is, unsigned.
        if (queryNames.isEmpty()) {
            return chain.request()
        }

        val size = queryNames.size
        val paramValues = Array(size) { "" }
        var i = 0
        for (name in queryNames) {
            // queryParameterNames holds each name once and queryParameter returns its first value,
            // so for "a=1&a=2" only "1" is signed; a name with no value contributes "".
            paramValues[i] = url.queryParameter(name) ?: ""
            i++
        }

        // The signature fields are appended after the existing query, which stays untouched.
        val uriBuilder = Uri.parse(chain.request().url.toString()).buildUpon()
        val sigEntity = signRequest(chain.request(), paramValues)
        if (null != sigEntity) {
            uriBuilder.appendQueryParameter(KEY_SIG, sigEntity.sig)
            uriBuilder.appendQueryParameter(KEY_SIG_VERSION, sigEntity.sigVersion)
            uriBuilder.appendQueryParameter(KEY_SIG_TIME, sigEntity.sigTime)
        }
        val requestBuilder = newBuilder(chain.request())
        requestBuilder.url(uriBuilder.build().toString())

        return requestBuilder.build()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // skip signature
        val skipSign = request.header(RefreshTokenInterceptor.KEY_SKIP_SIG)
        // The marker is stripped so it never goes out with the request.
        if (!skipSign.isNullOrEmpty()) {
            return chain.proceed(request.removeHeader(RefreshTokenInterceptor.KEY_SKIP_SIG))
        }
        // sign request
        val body: RequestBody? = request.body
        return when (body) {
            is FormBody -> {
                // An empty form has nothing to sign and is passed on unchanged.
                if (body.size > 0) {
                    return chain.proceed(signFormBodyRequest(request))
                } else {
                    chain.proceed(request)
                }
            }
            is MultipartBody -> chain.proceed(request)
            // No body, e.g. a GET: the query parameters are signed instead.
            null -> chain.proceed(signUrlParams(chain))
            else -> chain.proceed(request)
        }
    }
}
