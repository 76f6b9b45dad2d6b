package com.renvozo.belrovio.business.share

import android.content.Context

/**
 * Both calls suspend, so they must run inside a coroutine.
 */
interface ShareCardRenderer {
    suspend fun generateCard(context: Context, input: CommunityShareCardInput): CommunityShareCard
    suspend fun saveCardToGallery(context: Context, card: CommunityShareCard)
}
