/*
 * A balance lookup result: either a Long balance or the value-less Unavailable marker.
 */
package com.renvozo.belrovio.foundation.service.subscription

sealed interface BalanceResult {
    data class Success(val balance: Long) : BalanceResult

    data object Unavailable : BalanceResult
}
