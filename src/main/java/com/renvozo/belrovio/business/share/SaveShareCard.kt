package com.renvozo.belrovio.business.share

import android.app.Activity

internal suspend fun saveShareCard(
    activity: Activity,
    card: CommunityShareCard,
    shareCardService: ShareCardRenderer,
    onResult: (Result<Unit>) -> Unit,
) {
    // Only the error is forwarded. The success value is dropped and replaced with Unit.
    shareCardService.saveCardToGallery(
        context = activity,
        card = card,
    ).fold(
        onSuccess = { onResult(Result.success(Unit)) },
        onFailure = { onResult(Result.failure(it)) },
    )
}
