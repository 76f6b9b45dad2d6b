/*
 * Adds the stored account access token to each outgoing request as an Access-Token header, unless
 * the request already has one or carries a Skip-Access-Token marker; that marker is stripped and
 * no token is added.
 */
package com.renvozo.library.account.api

import com.renvozo.library.account.open.MTAccount
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    companion object {
        const val KEY_SKIP_ACCESS_TOKEN = "Skip-Access-Token"
        const val KEY_ACCESS_TOKEN = "Access-Token"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken = MTAccount.getAccessToken()
        var request = chain.request()

        val skipAccessToken = request.header(KEY_SKIP_ACCESS_TOKEN)
        if (skipAccessToken.isNullOrEmpty()) {
            val existingAccessToken = request.header(KEY_ACCESS_TOKEN)
            // A header set by the caller wins, and when no token is stored the request goes on
            // unchanged.
            if (existingAccessToken.isNullOrEmpty() && !accessToken.isNullOrEmpty()) {
                request = request.addHeader(KEY_ACCESS_TOKEN, accessToken)
            }
        } else {
            request = request.removeHeader(KEY_SKIP_ACCESS_TOKEN)
        }

        return chain.proceed(request)
    }
}
