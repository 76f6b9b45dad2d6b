/*
 * Adapts PostShareManager.generateShareCard to a function that takes a post detail and a result
 * callback; the callback goes to the manager unchanged and this wrapper returns nothing.
 */
package com.renvozo.belrovio.business.main

import community.model.PostDetail
import com.renvozo.belrovio.business.share.CommunityShareCard
import com.renvozo.belrovio.business.share.PostShareManager

private class GenerateShareCardFunction(
    private val receiver: PostShareManager,
) : (PostDetail, (Result<CommunityShareCard>) -> Unit) -> Unit {
    override fun invoke(detail: PostDetail, callback: (Result<CommunityShareCard>) -> Unit) {
        receiver.generateShareCard(detail, callback)
    }
}
