/*
 * Lists the exchange-code dialog buttons, each mapped to its tracking label.
 */
package com.renvozo.belrovio.business.analytics

/**
 * 兑换码弹窗中的按钮取值。
 */
enum class ExchangeCodeButton(val value: String) {
    REDEEM("立即兑换"),
    SWITCH_ACCOUNT("切换账号"),
    CLOSE("关闭"),
}
