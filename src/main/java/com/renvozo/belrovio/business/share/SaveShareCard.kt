/*
 * Saves a rendered share card to the gallery through the renderer and reports the outcome to a
 * callback; launchSaveShareCard runs that save in the scope it is given and returns the Job.
 */
package com.renvozo.belrovio.business.share

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal suspend fun saveShareCard(
    activity: Activity,
    card: CommunityShareCard,
    shareCardService: ShareCardRenderer,
    onResult: (Result<Unit>) -> Unit,
) {
    // A failure passes through unchanged, while any success value is dropped and reported as Unit.
    shareCardService.saveCardToGallery(
        context = activity,
        card = card,
    ).fold(
        onSuccess = { onResult(Result.success(Unit)) },
        onFailure = { onResult(Result.failure(it)) },
    )
}

/** Launches [saveShareCard] in [scope]: the save button's work, callable from Java. */
internal fun launchSaveShareCard(
    scope: CoroutineScope,
    onResult: (Result<Unit>) -> Unit,
    shareCardService: ShareCardRenderer,
    activity: Activity,
    card: CommunityShareCard,
): Job = scope.launch { saveShareCard(activity, card, shareCardService, onResult) }
