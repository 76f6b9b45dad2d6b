/*
 * Helpers that build the cloud-control request JSON, the request URL and the binary crypto header,
 * and that run a CloudRequest with retries. requestWithRetry either hands the request to
 * RetryRunnable on a background thread or loops on the calling thread. CloudRequest calls
 * buildRequestJson, generateHeader and buildUrl while building each attempt.
 */
package agent

import com.google.gson.JsonObject
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.crypto.cipher.RsaCipher
import com.renvozo.library.analytics.base.utils.HexUtil
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.datafinder.ICloudControlCallback
import com.renvozo.library.datafinder.log.DataFinderLog
import java.nio.ByteBuffer

object CloudControlUtil {

    fun buildRequestJson(
        sdkType: String,
        appKey: String,
        query:  String,
        extraParams: Map<String, String>?
    ): String {
        val jsonObject = JsonObject()
        jsonObject.addProperty("sdk_type", sdkType)
        jsonObject.addProperty("platform", "android")
        jsonObject.addProperty("appKey", appKey)
        jsonObject.addProperty("query", query)
        // Extra params are added after the fixed fields, so an extra key such as "platform"
        // replaces the fixed value.
        if (extraParams != null && extraParams.isNotEmpty()) {
            for ((key, value) in extraParams) {
                jsonObject.addProperty(key, value)
            }
        }
        return jsonObject.toString()
    }

    fun buildUrl(apiPath: String?, useTestServer: Boolean): String {
        // A null or empty path picks a complete config URL; otherwise the path is appended to a
        // base prefix, so a path "/x" yields the prefix followed by "/x".
        return if (apiPath.isNullOrEmpty()) {
            if (useTestServer) {
                Constants.uData.tConfigUrl
            } else {
                Constants.uData.configUrl
            }
        } else {
            if (useTestServer) {
                buildString { append(Constants.uData.tDfcc).append(apiPath) }
            } else {
                buildString { append(Constants.uData.dfcc).append(apiPath) }
            }
        }
    }

    fun requestWithRetry(
        query:  String,
        extraParams: Map<String, String>?,
        sdkType: String,
        callback: ICloudControlCallback,
        apiPath: String?,
        runAsync: Boolean,
        useTestServer: Boolean?,
        maxRetryCount: Int,
        retryInterval: Long
    ) {
        if (runAsync) {
            // The async path leaves the retry timing to RetryRunnable with these limits.
            val retryConfig = RetryConfig(maxRetryCount, retryInterval)
            val request = CloudRequest(apiPath, sdkType, extraParams, query,  useTestServer, callback)
            val retryRunnable = RetryRunnable(request, retryConfig)
            ThreadUtils.runOnAsyncBackgroundThread(retryRunnable)
        } else {
            val request = CloudRequest(apiPath, sdkType, extraParams, query, useTestServer, callback)
            var count = 0
            var sumDelayTime = 0L
            while (true) {
                // hasMoreRetry is true while count is below maxRetryCount. The loop ends when
                // doRequest returns true or count passes maxRetryCount, and waits grow
                // cumulatively: with an interval of 10000 the sleeps are 10 s, 20 s, then 30 s.
                count++
                if (!request.doRequest(count < maxRetryCount) && count <= maxRetryCount) {
                    sumDelayTime += retryInterval
                    Thread.sleep(sumDelayTime)
                    DataFinderLog.d(
                        "DFCloudControl",
                        "execute retry, runAttemptCount:$count"
                    )
                } else {
                    return
                }
            }
        }
    }

    fun generateHeader(
        appKey: String,
        appPassword: String,
        rawEtPass: ByteArray,
        pageEncryptVersion: Short,
        iv: ByteArray,
        timestamp: Long,
        md5Bytes: ByteArray
    ): ByteArray? {
        // An RSA failure yields null, which makes CloudRequest treat the attempt as retryable.
        val encryptedPassword = try {
            RsaCipher.encryptByPublicKey(appPassword, rawEtPass)
        } catch (e: Throwable) {
            DataFinderLog.e(
                "DFCloudControl",
                "Failed call generateHeader, RsaCipher.encryptByPublicKey:${e.message}"
            )
            return null
        }
        // The layout is 2 bytes of version, 8 of app key, 8 of timestamp, 16 of MD5 and 16 of IV,
        // then the encrypted password; 16 is the MD5 digest size, and ByteBuffer writes
        // big-endian.
        val buffer = ByteBuffer.wrap(
            ByteArray(
                2 + 8 + 8 + 16 + 16 + encryptedPassword.size
            )
        )
        buffer.putShort(pageEncryptVersion)
        val appKeyBytes = HexUtil.parseHexString(appKey)
        // The app key must be 16 hex characters, giving 8 bytes; any other length gives null
        // instead of a misaligned header.
        if (appKeyBytes.size != 8) {
            DataFinderLog.e(
                "DFCloudControl",
                "Failed call generateHeader, appKey hex byte len:${appKeyBytes.size}"
            )
            return null
        }
        buffer.put(appKeyBytes)
        buffer.putLong(timestamp)
        buffer.put(md5Bytes)
        buffer.put(iv)
        buffer.put(encryptedPassword)
        return buffer.array()
    }

    /**
     * Carries the retry limits for the async path, with two mutable counters that start at zero.
     */
    class RetryConfig(val maxRetryCount: Int, val retryInterval: Long) {
        var runAttemptCount: Int = 0
        var sumDelayTime: Long = 0
    }
}
