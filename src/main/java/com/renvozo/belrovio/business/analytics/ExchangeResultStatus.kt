/*
 * Gives the two exchange outcomes, success and failure, as label strings.
 */
package com.renvozo.belrovio.business.analytics

/**
 * 兑换结果状态。
 */
enum class ExchangeResultStatus(val value: String) {
    SUCCESS("兑换成功"),
    FAILURE("兑换失败"),
}
