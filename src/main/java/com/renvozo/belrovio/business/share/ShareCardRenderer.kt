/*
 * Renders share input into a card and saves cards to the gallery; both suspend and report failure
 * through Result.
 */
package com.renvozo.belrovio.business.share

import android.content.Context
import android.net.Uri

interface ShareCardRenderer {
    suspend fun generateCard(context: Context, input: CommunityShareCardInput): Result<CommunityShareCard>
    suspend fun saveCardToGallery(context: Context, card: CommunityShareCard): Result<Uri>
}
