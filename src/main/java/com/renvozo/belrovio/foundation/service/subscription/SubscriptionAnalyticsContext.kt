package com.renvozo.belrovio.foundation.service.subscription

/**
 * 订阅分析上下文
 */
data class SubscriptionAnalyticsContext(
    val location: Int,
    val functionId: String,
    val source: Int
)
