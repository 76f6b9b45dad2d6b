/*
 * Reports the outcome of a redemption-code exchange as an "exchange_result" event carrying status,
 * VIP flag and, on failure, a reason mapped from the error code. Callers set the three state
 * fields before calling reportExchangeResult, which sends at most one event for each time
 * isPending is set.
 */
package com.renvozo.belrovio.foundation.service.subscription

import com.renvozo.belrovio.business.report.ReportLambda

internal class ExchangeReporter(
    val isValidVip: () -> Boolean?,
) {

    val eventSink: Function2<String, Map<String, Any>, Unit> = ReportLambda.subscriptionRedemptionTracker

    var isRequestStarted = false
    var validVip: Boolean? = null
    var isPending = false

    fun reportExchangeResult(errorCode: String?, succeeded: Boolean) {
        if (!isRequestStarted || !isPending) {
            return
        }
        // Cleared before the VIP check, so a repeated call, or one made while validVip is null,
        // drops the result instead of reporting it later.
        isPending = false
        val isValidVip = validVip ?: return
        val params =
            linkedMapOf<String, Any>(
                "status" to if (succeeded) "兑换成功" else "兑换失败",
                "is_valid_vip" to if (isValidVip) "1" else "0",
            )
        if (!succeeded) {
            // Codes not listed here, null included, leave fail_reason out of the params.
            when (errorCode) {
                "30404", "TalneNix0001" -> params["fail_reason"] = "网络异常"
                "B2000", "B2005" -> params["fail_reason"] = "兑换码无效"
                "B2001", "B2014", "30001" -> params["fail_reason"] = "账号不适用"
                "B2006", "B2004" -> params["fail_reason"] = "已过期"
                "B2003" -> params["fail_reason"] = "已使用"
            }
        }
        eventSink.invoke("exchange_result", params)
    }

    companion object {
        @JvmStatic
        fun basicParams(isValidVip: Boolean): Map<String, Any> =
            mapOf(
                "source_from" to "剪贴板",
                "is_valid_vip" to if (isValidVip) "1" else "0",
            )
    }
}
