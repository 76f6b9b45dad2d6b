/*
 * A sealed outcome of generation: a completed record, a timeout, or a failure that may carry a
 * record.
 */
package com.renvozo.belrovio.business.creation.generation

import app.candidate.GenerationResult as GenerationRecord

sealed interface GenerationResult {
    data class Completed(
        val result: GenerationRecord,
    ) : GenerationResult

    data object TimedOut : GenerationResult

    data class Failed(
        val failedResult: GenerationRecord?,
    ) : GenerationResult
}
