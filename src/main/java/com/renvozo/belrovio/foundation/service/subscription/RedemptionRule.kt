/*
 * Extracts the inner part of a redemption code using server-supplied prefix rules: the first rule
 * whose regex matches the whole code decides, and its start and end markers are stripped from the
 * trimmed code.
 */
package com.renvozo.belrovio.foundation.service.subscription

import api.model.RedeemPrefixData
import java.util.regex.Pattern

internal data class RedemptionRule(
    val rawCode: String,
    val innerCode: String,
) {

    object RuleParser {
        fun match(code: String, rules: RedeemPrefixData): RedemptionRule? =
            rules.prefix_list.firstOrNull { rule ->
                Pattern.matches(rule.prefix_regular, code)
            }?.let { rule ->
                val trimmed = code.trim()
                val prefix = rule.prefix_code_start
                val suffix = rule.prefix_code_end
                // A failure here returns null rather than trying later rules.
                if (!trimmed.startsWith(prefix) || !trimmed.endsWith(suffix)) {
                    return@let null
                }
                // With prefix "AB" and suffix "Z", "ABxyZ" gives end 4 and inner "xy", while "ABZ"
                // gives end 2, which the next check rejects as empty.
                val end = trimmed.length - suffix.length
                if (prefix.length >= end) {
                    return@let null
                }
                val inner = trimmed.substring(prefix.length, end)
                if (inner.isBlank()) {
                    null
                } else {
                    RedemptionRule(rawCode = code, innerCode = inner)
                }
            }
    }
}
