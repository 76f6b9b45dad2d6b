/*
 * Creates and prepares a candidate for an item from a patterns URI, caches it under itemId,
 * applies its pattern and returns it. A failed repository call throws before anything is cached.
 */
package com.renvozo.belrovio.business.creation.generation

import app.candidate.CreatedCreation
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import creation.prepareCreatedCreation
import kotlinx.coroutines.sync.withLock

internal suspend fun CreationGenerationViewModel.requestCandidateCreation(
    itemId: String,
    patternsUri: String
): CreatedCreation {
    val generationResult = unwrapOrThrow(repository.createCreation(itemId, patternsUri))
    val createdCreation = prepareCreatedCreation(generationResult)
    // candidateMutex guards candidateCache, which other coroutines also use.
    candidateMutex.withLock {
        candidateCache[itemId] = createdCreation
    }
    applyCandidatePattern(itemId, createdCreation)
    return createdCreation
}
