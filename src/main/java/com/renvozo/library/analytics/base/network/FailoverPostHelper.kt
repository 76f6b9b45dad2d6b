package com.renvozo.library.analytics.base.network

import com.renvozo.library.analytics.base.logging.BaseLog

/**
 * Failover POST 助手
 * 当主 URL 失败时，自动尝试备用 URL
 */
object FailoverPostHelper {

    /**
     * 发送 POST 请求，支持主备容灾
     * @param urls URL 列表，第一个为主地址，后续为备用地址
     * @param data 要发送的数据
     * @param isTest 是否为测试环境
     * @return 最终的响应结果
     */
    @JvmStatic
    fun postWithFailover(
        urls: List<String>,
        data: ByteArray,
        isTest: Boolean
    ): NetworkClient.HttpResponse {
        // An empty list is rejected with IllegalArgumentException before any client is created.
        require(urls.isNotEmpty()) { "urls must not be empty" }

        val networkClient = NetworkFactory.createClient(isTest)
        var lastResponse: NetworkClient.HttpResponse? = null

        // Tries URLs in order, and an empty entry is skipped without sending a request.
        urls.forEachIndexed { index, url ->
            if (url.isEmpty()) {
                return@forEachIndexed
            }

            lastResponse = networkClient.post(url, data)

            // 判断是否需要 failover
            if (!shouldFailover(lastResponse!!)) {
                // 无需切换，直接返回
                if (index > 0) {
                    BaseLog.d("FailoverPost", "Failover succeeded with backup url index=$index")
                }
                // The first response that needs no failover ends the loop, even when it is not a
                // success.
                return lastResponse!!
            }

            // 需要切换，尝试下一个 URL
            if (index == 0 && urls.size > 1) {
                BaseLog.d("FailoverPost", "Primary url failed (err=${lastResponse!!.errorCode}, http=${lastResponse!!.httpCode}), trying backup...")
            }
        }

        // 没有可用的 URL 或所有 URL 都失败
        if (lastResponse == null) {
            BaseLog.i("FailoverPost", "No valid URLs to post")
            return NetworkClient.HttpResponse()
        }

        return lastResponse!!
    }

    /**
     * 判断是否应该进行 failover 切换
     * @param response HTTP 响应
     * @return true 表示需要 failover，false 表示不需要
     */
    private fun shouldFailover(
        response: NetworkClient.HttpResponse
    ): Boolean {
        // 未连接时切换
        if (!response.connected) {
            // A connected response fails over only for the listed error codes; any other code is
            // returned as final.
            return true
        }
        // 仅以下错误码触发 failover
        return response.errorCode == 2 ||
                response.errorCode == 3 ||
                response.errorCode == 5 ||
                response.errorCode == 6
    }
}
