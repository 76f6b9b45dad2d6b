/*
 * Produces an ApiSignature for a request path by passing the path, the filtered values, the app ID
 * and the app context to SigEntity.generatorSig. Any result with a blank field is rejected.
 */
package com.renvozo.belrovio.foundation.network

import android.app.Application
import api.client.ApiSignature
import com.renvozo.secret.SigEntity

class RequestSigner(context: Application) {
    private val appContext = context.applicationContext

    fun signRequest(values: ArrayList<String>, path: String, extraValue: String?): ApiSignature {
        // A blank path fails with IllegalArgumentException before any signing.
        if (path.isBlank()) {
            throw IllegalArgumentException("签名 path 不能为空")
        }

        val appId = "YOUR_APP_ID"
        if (appId.isBlank()) {
            throw IllegalArgumentException("签名 App ID 不能为空")
        }

        // Empty strings are dropped and order is kept; extraValue goes last only when it is
        // non-null and non-empty, e.g. ["a", "", "b"] with "x" gives [a, b, x].
        val legacyValues = mutableListOf<String>().apply {
            addAll(values.filter { it.isNotEmpty() })
            if (!extraValue.isNullOrEmpty()) {
                add(extraValue)
            }
        }

        val signature = SigEntity.generatorSig(
            path,
            legacyValues.toTypedArray(),
            appId,
            appContext,
        )
        // A blank sig, sigTime or sigVersion fails the whole call with IllegalStateException.
        if (signature.sig.isBlank() || signature.sigTime.isBlank() || signature.sigVersion.isBlank()) {
            throw IllegalStateException("原生请求签名失败")
        }

        return ApiSignature(
            sig = signature.sig,
            sigTime = signature.sigTime,
            sigVersion = signature.sigVersion,
        )
    }
}
