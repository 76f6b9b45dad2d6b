/*
 * Drops an item's pending candidate request while holding candidateMutex.
 */
package com.renvozo.belrovio.business.creation.generation

import app.candidate.CreatedCreation
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.withLock

internal suspend fun CreationGenerationViewModel.removePendingRequest(
    itemId: String,
    deferred: Deferred<CreatedCreation>
) {
    candidateMutex.withLock {
        // Identity check: a newer Deferred stored under the same itemId is left in place.
        if (pendingCandidateRequests[itemId] === deferred) {
            pendingCandidateRequests.remove(itemId)
        }
    }
}
