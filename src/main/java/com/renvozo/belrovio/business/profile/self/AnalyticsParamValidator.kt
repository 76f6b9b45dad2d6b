/*
 * Checks a required analytics parameter, warns with the event and parameter name when it is blank,
 * and returns it.
 */
package com.renvozo.belrovio.business.profile.self

import logging.PugLogger

// 埋点参数校验：空值校验
@Suppress("ConstructorParameterNaming")
object AnalyticsParamValidator {

    fun validateParam(eventName: String, paramName: String, value: String): String {
        if (value.isBlank()) {
            PugLogger.warn(
                "SelfProfileAnalytics",
                "[$eventName] 埋点必填参数缺失: $paramName"
            )
        }
        // Whitespace-only input such as "  " comes back empty; other values pass through
        // unchanged.
        return value.ifBlank { "" }
    }
}
