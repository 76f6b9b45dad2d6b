/*
 * Asks the repository to generate again for the result's generateId with retry = true, and returns
 * the unwrapped value or throws.
 */
package com.renvozo.belrovio.business.creation.generation

import app.candidate.GenerationResult
import com.renvozo.belrovio.foundation.result.AppResultHelpers

internal suspend fun CreationGenerationViewModel.regenerate(
    result: GenerationResult,
    resolvedRetryItemId: String?
) = AppResultHelpers.unwrapOrThrow(
    repository.generateAsync(
        generateId = result.generateId,
        retryItemId = resolvedRetryItemId,
        retry = true
    )
)
