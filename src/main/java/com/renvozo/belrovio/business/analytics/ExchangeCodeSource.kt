/*
 * Lists where the exchange page was opened from, with tracking labels.
 */
package com.renvozo.belrovio.business.analytics

/**
 * 兑换页入口来源。
 */
enum class ExchangeCodeSource(val value: String) {
    SUBSCRIPTION("订阅半窗"),
    CLIPBOARD("剪贴板"),
}
