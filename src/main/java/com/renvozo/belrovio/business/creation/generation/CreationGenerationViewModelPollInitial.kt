/*
 * Polls an item's detail once a second, for up to 120 attempts. Status 3 hands the item to
 * setCandidateResult, and status 2 with a candidate also at status 2 goes to selectCandidate.
 * Request errors are logged and the loop retries.
 */
package com.renvozo.belrovio.business.creation.generation

import app.candidate.GenerationCandidate
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import logging.PugLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal suspend fun CreationGenerationViewModel.pollInitialCandidate(
    initialCandidate: GenerationCandidate
) {
    var attempt = 0
    // Each attempt waits 1 s, so giving up takes at least about 120 s.
    while (attempt < 120) {
        try {
            val detailResult = unwrapOrThrow(repository.getItemDetail(initialCandidate.itemId))
            if (detailResult.status == 3) {
                setCandidateResult(initialCandidate.itemId)
                return
            }
            if (detailResult.status == 2) {
                val successfulCandidate = detailResult.candidate
                if (successfulCandidate?.status == 2) {
                    selectCandidate(initialCandidate.itemId, successfulCandidate)
                    return
                }
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the Throwable catch below cannot swallow it and keep
            // polling.
            throw error
        } catch (error: Throwable) {
            PugLogger.error(
                "CreationGenerationVM",
                "[pollInitialCandidate] 候选详情轮询失败 attempt=${attempt + 1} itemId=${initialCandidate.itemId}",
                error
            )
        }
        delay(1_000)
        attempt += 1
    }
    // On timeout nothing is changed; only a warning is logged.
    PugLogger.warn(
        "CreationGenerationVM",
        "[pollInitialCandidate] 候选轮询超时，保持处理中状态 itemId=${initialCandidate.itemId}"
    )
}
