package com.renvozo.library.analytics.base.network

/**
 * Told of each analytics upload's time and response.
 */
interface HttpAnalytics {
    fun analyticsHttp(costTime: Long, httpResponse: NetworkClient.HttpResponse)
}
