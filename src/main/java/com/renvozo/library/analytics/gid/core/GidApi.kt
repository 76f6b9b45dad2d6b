/*
 * Sends the HTTP requests behind gid features: extend-data queries, related-info lookup, callback
 * posts and a HEAD health check used as a pre-connection. It also lazily builds the refresh URL
 * lists. Each call picks a test or production URL from Constants.uData by isTestEnvironment and
 * sends through a NetworkFactory client for the same environment. The request object builds the
 * body and parses the response. Missing configuration, empty URLs and null parses come back as
 * empty result objects or null rather than as exceptions raised here.
 */
package com.renvozo.library.analytics.gid.core

import android.text.TextUtils
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.gid.GidBaseResult
import com.renvozo.library.analytics.gid.GidExtendResult
import com.renvozo.library.analytics.gid.GidRelatedInfo
import org.json.JSONObject
import app.config.urls.AnalyticsUrlConfig
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Gid相关Api请求接口
 */
object GidApi {
    /**
     * Filled once on the first call and then reused whatever config later callers pass. The
     * environment seen on the first call therefore fixes the list for the whole process.
     */
    private val refreshGidUrls = LinkedList<String>()
    private val refreshTokenUrls = LinkedList<String>()
    /**
     * Allows at most one pre-connection in flight. Concurrent callers get false right away.
     */
    private val preLinkRunning = AtomicBoolean(false)

    @JvmStatic
    fun getGidExtendRequest(gidConfig: BaseTConfig, vararg types: String): GidExtendResult {
        val req = GidExtendRequest(gidConfig, *types)
        val url = if (gidConfig.isTestEnvironment) {
            Constants.uData.tQueryUrl
        } else {
            Constants.uData.queryUrl
        }
        // A null from postRequest becomes an empty GidExtendResult. postRequest returns null for a
        // missing request or empty URL, and when parsing gives null.
        return postRequest(gidConfig, req, url) as GidExtendResult? ?: GidExtendResult()
    }

    @JvmStatic
    fun getGidRelatedInfo(gidConfig: BaseTConfig): GidRelatedInfo? {
        val request: GidRequestCore<String> = GidIdRequest(gidConfig)
        val data = request.buildRequestData()
        val url = if (gidConfig.isTestEnvironment) {
            Constants.uData.tSdkQueryUrl
        } else {
            Constants.uData.sdkQueryUrl
        }
        // An empty URL yields an empty info object instead of null. A null from GsonHelper is
        // still passed through below.
        if (TextUtils.isEmpty(url)) {
            BaseLog.e("GidApi", "getGidRelatedInfo failed, url is null")
            return GidRelatedInfo()
        }
        val response = NetworkFactory.createClient(gidConfig.isTestEnvironment).post(url, data)
        val result = response.body
        val httpCode = response.httpCode
        val data4Parse = request.parseResponseData(result)
        // httpCode is merged into the JSON before Gson mapping, so the status reaches
        // GidRelatedInfo even when parsing gave nothing. For example, a null parse with HTTP 500
        // maps {"httpCode":500}.
        val info = GsonHelper.toClass(
            if (data4Parse == null)
                JsonUtil.with(JSONObject()).put("httpCode", httpCode).toString()
            else
                JsonUtil.with(data4Parse).put("httpCode", httpCode).toString(),
            GidRelatedInfo::class.java
        )
        BaseLog.d("GidApi", "getGidRelatedInfo: " + (info?.toString() ?: ""))
        return info
    }

    /**
     * 预连接。开启了多环境会失效，
     */
    @JvmStatic
    fun preLinkGidRequest(gidConfig: BaseTConfig?): Boolean {
        // Skipped, returning false, when there is no config, in the test environment, or while
        // another pre-connection is running.
        if (gidConfig != null && !gidConfig.isTestEnvironment && preLinkRunning.compareAndSet(false, true)) {
            try {
                val response = NetworkFactory.createClient(gidConfig.isTestEnvironment)
                    .head(Constants.uData.checkHealthUrl)// 预连接，这里只需要建立连接即可，无需解析 response 内容
                // Only when the log level is below 4, so the string is built only then.
                if (BaseLog.getLevel() < 4) BaseLog.d("GidApi", "pre:$response")
                // Success means errorCode 0; the body is never read.
                return response.errorCode == 0
            } finally {
                // The flag is reset in finally, so a thrown head call does not block later
                // pre-connections.
                preLinkRunning.set(false)
            }
        }
        return false
    }

    @JvmStatic
    fun setGidExtendRequest(
        gidConfig: BaseTConfig,
        type: String?,
        extraInfo: JSONObject?
    ): GidBaseResult {
        // An empty or null type returns an empty result without any network call.
        if (TextUtils.isEmpty(type)) {
            return GidBaseResult()
        }
        val req = GidBaseRequest(gidConfig, type, extraInfo)
        val url = if (gidConfig.isTestEnvironment) {
            Constants.uData.tCallbackUrl
        } else {
            Constants.uData.callbackUrl
        }
        return postRequest(gidConfig, req, url) ?: GidBaseResult()
    }

    fun getRefreshGidUrls(gidConfig: BaseTConfig?): List<String> {
        // Locking on the list itself serializes the first fill. With a null config the production
        // hosts are used.
        synchronized(refreshGidUrls) {
            if (refreshGidUrls.isEmpty()) {
                if (gidConfig != null && gidConfig.isTestEnvironment) {
                    val uData = Constants.uData
                    refreshGidUrls.addAll(
                        AnalyticsUrlConfig.buildUrlList(
                            uData.tGnum,
                            uData.tGbnum,
                            "/refresh_gid"
                        )
                    )
                } else {
                    val uData = Constants.uData
                    refreshGidUrls.addAll(
                        AnalyticsUrlConfig.buildUrlList(
                            uData.gnum,
                            uData.gbnum,
                            "/refresh_gid"
                        )
                    )
                }
            }
            // A copy is returned, so callers cannot change the cache and can iterate after the
            // lock is released.
            return ArrayList(refreshGidUrls)
        }
    }

    /**
     * Same lazy, locked and copied pattern as getRefreshGidUrls, with its own cache and the
     * "/token/refresh" path.
     */
    fun getRefreshTokenUrls(gidConfig: BaseTConfig?): List<String> {
        synchronized(refreshTokenUrls) {
            if (refreshTokenUrls.isEmpty()) {
                if (gidConfig != null && gidConfig.isTestEnvironment) {
                    val uData = Constants.uData
                    refreshTokenUrls.addAll(
                        AnalyticsUrlConfig.buildUrlList(
                            uData.tGnum,
                            uData.tGbnum,
                            "/token/refresh"
                        )
                    )
                } else {
                    val uData = Constants.uData
                    refreshTokenUrls.addAll(
                        AnalyticsUrlConfig.buildUrlList(
                            uData.gnum,
                            uData.gbnum,
                            "/token/refresh"
                        )
                    )
                }
            }
            return ArrayList(refreshTokenUrls)
        }
    }

    private fun postRequest(
        gidConfig: BaseTConfig?,
        request: GidRequestCore<out GidBaseResult>?,
        url: String
    ): GidBaseResult? {
        // If any input is missing, it returns null and sends nothing.
        if (gidConfig == null || request == null || TextUtils.isEmpty(url)) {
            return null
        }
        val data = request.buildRequestData()
        val response = NetworkFactory.createClient(gidConfig.isTestEnvironment).post(url, data)
        val result = response.body
        val httpCode = response.httpCode
        val gidResult = request.parseResponseData(result)
        // The status is attached only to a parsed result. When parsing gives null, the HTTP code
        // is lost and the caller sees null.
        gidResult?.setHttpCode(httpCode)
        if (BaseLog.getLevel() <= 3) {
            BaseLog.d("GidApi", "result: $gidResult")
        }
        return gidResult
    }
}
