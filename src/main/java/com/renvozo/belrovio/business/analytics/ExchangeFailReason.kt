/*
 * Lists why an exchange can fail, each with its reported label.
 */
package com.renvozo.belrovio.business.analytics

/**
 * 兑换失败原因。
 */
enum class ExchangeFailReason(val value: String) {
    INVALID("兑换码无效"),
    USED("已使用"),
    EXPIRED("已过期"),
    ACCOUNT("账号不适用"),
    NETWORK("网络异常"),
}
