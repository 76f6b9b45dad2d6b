/*
 * Pairs a BalanceResult with the account id it belongs to.
 */
package com.renvozo.belrovio.foundation.service.subscription

data class MeiyeBalanceSnapshot(val accountId: String, val result: BalanceResult)
