/*
 * Holds two function values: one sends subscription-redemption events to the analytics tracker
 * under a fixed category, and the other computes delays between Ktor HTTP retries.
 */
package com.renvozo.belrovio.business.report

import analytics.AnalyticsTracker
import io.ktor.client.plugins.HttpRetryDelayContext
import kotlin.math.pow
import kotlin.random.Random

/**
 * For 3 retries the base delay is 2^2 × 1000 = 4000 ms; from 7 retries on, the 64000 ms result is
 * capped at 60000.
 */
object ReportLambda {

    /** 上报订阅兑换相关事件。 */
    val subscriptionRedemptionTracker: Function2<String, Map<String, Any>, Unit> = { event, params ->
        AnalyticsTracker.track("SubscriptionRedemption", event, params)
    }

    /** 指数退避：1000ms × 2^(重试次数-1)，上限 60000ms，另加 0~999ms 随机抖动 */
    val retryDelayMillis: Function2<HttpRetryDelayContext, Int, Long> = { _, retries ->
        val base = minOf((2.0.pow(retries - 1) * 1000L).toLong(), 60000L)
        val jitter = Random.Default.nextLong(1000L)
        base + jitter
    }
}
