/*
 * Passes the coin amount to updateUnlockCoin as an unparsed String.
 */
package com.renvozo.belrovio.business.publish

class UpdateUnlockCoinFunction(private val receiver: PublishViewModel) : (String) -> Unit {
    override fun invoke(p1: String) = with(receiver) { updateUnlockCoin(p1) }
}
