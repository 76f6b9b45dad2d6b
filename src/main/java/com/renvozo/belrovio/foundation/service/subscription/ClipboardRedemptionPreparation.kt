/*
 * Outcome of SubscriptionRedemption.prepare: text matched, no match, or rules unavailable.
 */
package com.renvozo.belrovio.foundation.service.subscription

internal enum class ClipboardRedemptionPreparation {
    READY,
    NOT_MATCHED,
    UNAVAILABLE,
}
