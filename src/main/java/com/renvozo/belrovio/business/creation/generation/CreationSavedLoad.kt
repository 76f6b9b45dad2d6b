/*
 * Loads one saved creation's detail into the state flow. The state moves from Loading to Content,
 * or to LoadFailed when the load throws or the returned identifier does not match.
 */
package com.renvozo.belrovio.business.creation.generation

import com.renvozo.belrovio.foundation.result.AppResultHelpers
import logging.PugLogger
import java.util.concurrent.CancellationException

internal suspend fun CreationSavedViewModel.load() {
    // Reset to loading first so an earlier detail or failure is not shown during a reload.
    stateFlow.value = DetailState.Loading
    try {
        val creation = AppResultHelpers.unwrapOrThrow(result = repository.loadCreationDetail(creationId = creationId))
        // A detail with a different identifier is not shown. It is logged and treated as a failed
        // load.
        if (creation.creationId != creationId) {
            PugLogger.warn("CreationSavedDestination", "[load] 作品详情标识不一致 creationId=$creationId")
            stateFlow.value = DetailState.LoadFailed
            return
        }
        stateFlow.value = DetailState.Content(detail = creation)
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (throwable: Throwable) {
        PugLogger.error("CreationSavedDestination", "[load] 作品详情加载失败 creationId=$creationId", throwable)
        stateFlow.value = DetailState.LoadFailed
    }
}
