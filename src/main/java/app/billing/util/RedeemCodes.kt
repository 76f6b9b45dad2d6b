/*
 * Checks redeem codes against the prefix regular expressions in TalneNixConfig.redeemPrefixData.
 * The two checks differ only when that config is null.
 */
package app.billing.util

import subscription.config.TalneNixConfig
import java.util.regex.Pattern

object RedeemCodes {
    val knownErrorCodes = setOf("B2014", "30001")

    fun isRedeemCodeAccepted(redeem: String): Boolean {
        if (redeem.isEmpty()) return false
        // With no config at all, any non-empty code is accepted. A config without a prefix list
        // rejects every code.
        val prefixData = TalneNixConfig.redeemPrefixData ?: return true
        val list = prefixData.prefix_list ?: return false
        // Pattern.matches must match the whole code, not just a prefix of it.
        return list.any { Pattern.matches(it.prefix_regular, redeem) }
    }

    fun hasMatchingRedeemPattern(redeem: String): Boolean {
        if (redeem.isEmpty()) return false
        val list = TalneNixConfig.redeemPrefixData?.prefix_list ?: return false
        return list.any { Pattern.matches(it.prefix_regular, redeem) }
    }
}
