/*
 * Adapts PostShareManager.saveShareCard to a (CommunityShareCard, callback) -> Unit function; the
 * outcome reaches the caller only through the callback's Result, never a return value.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.share.CommunityShareCard
import com.renvozo.belrovio.business.share.PostShareManager

private class SaveShareCardFunction(
    private val receiver: PostShareManager,
) : (CommunityShareCard, (Result<Unit>) -> Unit) -> Unit {
    override fun invoke(card: CommunityShareCard, callback: (Result<Unit>) -> Unit) {
        receiver.saveShareCard(card, callback)
    }
}
