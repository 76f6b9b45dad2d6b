/*
 * Sends plain-text POST requests to an ssc endpoint whose path is built from a key and an action
 * number, then judges the outcome. Callers pass the response from sendRequest to checkResponse. A
 * nonzero errorCode makes it return false, optionally track a sw_req_fail event and log at debug
 * level.
 */
package app.ssc

import android.text.TextUtils
import android.util.Log

import analytics2.SscEventTracker

import com.renvozo.library.analytics.base.network.NetworkClient
import com.renvozo.library.analytics.base.network.NetworkFactory

import java.nio.charset.StandardCharsets

import okhttp3.MediaType.Companion.toMediaTypeOrNull

import state.Logger

object SscHttp {

    /**
     * isPre selects both the NetworkFactory client and the beta host, so key "a" with action 3
     * posts to the path ssc/a/3 on that host.
     */
    fun sendRequest(key: String, action: Int, isPre: Boolean, body: ByteArray): NetworkClient.HttpResponse {
        val client = NetworkFactory.createClient(isPre)
        // If text/plain cannot be parsed, nothing is sent and a default-constructed HttpResponse
        // is returned.
        val mediaType = "text/plain".toMediaTypeOrNull() ?: return NetworkClient.HttpResponse()
        return if (isPre) {
            client.post("https://beta.service.example/ssc/$key/$action", body, mediaType, 0, body.size)
        } else {
            client.post("https://service.example/ssc/$key/$action", body, mediaType, 0, body.size)
        }
    }

    /**
     * Any nonzero errorCode counts as failure regardless of httpCode; isReportError only decides
     * whether the event is tracked.
     */
    fun checkResponse(response: NetworkClient.HttpResponse, isReportError: Boolean): Boolean {
        if (response.errorCode != 0) {
            // A null or empty body becomes an empty message, so errMsg and the log line never
            // contain null.
            val bodyText = if (response.body != null && response.body.isNotEmpty()) {
                String(response.body, StandardCharsets.UTF_8)
            } else {
                ""
            }
            if (isReportError) {
                val params = hashMapOf<String, String>(
                    "errCode" to response.errorCode.toString(),
                    "httpCode" to response.httpCode.toString(),
                    "errMsg" to bodyText
                )
                SscEventTracker.trackEvent("sw_req_fail", params)
            }
            val message = "res fail ${response.errorCode}, ${response.httpCode}, $bodyText"
            // Only logged when the configured level allows debug output
            if (Log.DEBUG < Logger.minLevel) {
                return false
            }
            Log.println(Log.DEBUG, if (TextUtils.isEmpty("")) "MTDT" else "", message)
            return false
        }
        return true
    }
}
