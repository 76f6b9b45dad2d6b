package com.renvozo.belrovio.foundation.service.subscription

import api.model.ErrorData
import api.model.RedeemPrefixData
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.a_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.PugLogger

internal class SubscriptionRedemption(
    private val scope: CoroutineScope,
    private val accountProvider: () -> String?,
    private val clipboardSource: () -> Unit,
) {
    /**
     * Only this request gets SDK events and callbacks; a replaced request is ignored.
     */
    private var currentRequest: Request? = null

    // Forwards clicks in the SDK's redeem popup to the reporter of the active request.
    private val sdkEventCallback = object : TalneNix.f {
        override fun onEvent(eventName: String, eventParam: HashMap<String, String>) {
            if (eventName != "vip_exchangewindow_click") return
            // Captured now so the launched block can tell whether a newer request replaced it
            // meanwhile.
            val request = currentRequest ?: return
            val status = eventParam["click_type"]
            scope.launch {
                // The popup may outlive the request or the login; drop clicks from either case.
                if (currentRequest !== request ||
                    request.account != accountProvider()
                ) {
                    return@launch
                }
                val reporter = request.reporter
                if (!reporter.isRequestStarted() || eventName != "vip_exchangewindow_click") return@launch
                // Any other click_type is dropped without reporting.
                val buttonName = when (status) {
                    "0" -> "关闭"
                    "1" -> "立即兑换"
                    "2" -> "切换账号"
                    else -> return@launch
                }
                val base = reporter.callback()
                // The base is stored, even when null, and pending is set only for the redeem
                // button.
                if (status == "1") {
                    reporter.validVip = base
                    reporter.isPending = true
                }
                // Without base params nothing is reported, though pending may already be set.
                if (base != null) {
                    reporter.eventSink("exchange_code_pop_click",
                        ExchangeReporter.buildBaseParams(base) + ("button_name" to buttonName))
                }
            }
        }
    }

    // Checks the given text against the redeem prefix rules of the subscription SDK.
    suspend fun prepare(text: String): ClipboardRedemptionPreparation {
        val rules = coroutineScope { fetchRedeemPrefixRules() }
        val prefix = rules.ruleTypePrefixEntity
        return when {
            // Checked before startsWith, because startsWith("") is true for every text.
            prefix.isNullOrEmpty() -> ClipboardRedemptionPreparation.UNAVAILABLE
            text.startsWith(prefix) -> ClipboardRedemptionPreparation.READY
            else -> ClipboardRedemptionPreparation.NOT_MATCHED
        }
    }

    /**
     * Suspends until RuleFetchCallback resumes the continuation.
     */
    private suspend fun fetchRedeemPrefixRules(): RedeemPrefixData = suspendCancellableCoroutine { continuation ->
        TalneNix.getRedeemPrefix(
            6829803307053000000L,
            RuleFetchCallback(continuation),
        )
    }

    inner class Request(
        val account: String?,
        val reporter: ExchangeReporter,
    ) {
        /**
         * Failures before commit only close the request; afterwards they are reported.
         */
        var committed: Boolean = false

        val callback = object : a_2.b_2 {
            override fun onRedeemPageUseRedeemCodeSuccess() {
                scope.launch {
                    // A success after an account switch is neither reported nor passed to
                    // clipboardSource.
                    val sameAccount = account == accountProvider()
                    if (sameAccount) {
                        reporter.reportExchangeResult(code = null, success = true)
                        clipboardSource()
                    }
                }
            }

            override fun onRedeemPageUseRedeemCodeFailed(error: ErrorData) {
                scope.launch {
                    PugLogger.warn("SubscriptionRedemption", "剪贴板兑换失败，code=${error.errorCode}")
                    if (!committed) {
                        close()
                    } else if (account == accountProvider()) {
                        reporter.reportExchangeResult(error.errorCode, success = false)
                    }
                }
            }

            override fun c() = close()

            override fun d() = close()
        }

        fun close() {
            // A stale request closing late must not clear a newer current request.
            if (currentRequest === this) {
                currentRequest = null
            }
        }
    }
}
