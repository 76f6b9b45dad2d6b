/*
 * Lists the content-type dimension values, each with its tracking label.
 */
package com.renvozo.belrovio.business.analytics

/**
 * 埋点中"内容类型"维度的取值。
 */
enum class AnalyticsContentType(val value: String) {
    DRAWING("图纸"),
    POST("帖子"),
}
