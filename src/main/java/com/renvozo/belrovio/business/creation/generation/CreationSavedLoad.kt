package com.renvozo.belrovio.business.creation.generation

import com.renvozo.belrovio.foundation.result.AppResultHelpers
import logging.PugLogger
import java.util.concurrent.CancellationException

internal suspend fun CreationSavedViewModel.load() {
    // Reset to idle first so an earlier Loaded or Failed state is not shown during a reload.
    stateFlow.value = CreationSavedLoadState.IdleState
    try {
        val creation = AppResultHelpers.unwrapOrThrow(result = repository.fetchCreationDetail(creationId = creationId))
        // A detail for a different creation id counts as a failure rather than being shown.
        if (creation.creationId != creationId) {
            PugLogger.warn("CreationSavedDestination", "[load] 作品详情标识不一致 creationId=$creationId")
            stateFlow.value = CreationSavedLoadState.Failed
            return
        }
        stateFlow.value = CreationSavedLoadState.Loaded(creation = creation)
    } catch (throwable: CancellationException) {
        // Rethrown so cancellation does not end in the Failed state.
        throw throwable
    } catch (throwable: Throwable) {
        PugLogger.error("CreationSavedDestination", "[load] 作品详情加载失败 creationId=$creationId", throwable)
        stateFlow.value = CreationSavedLoadState.Failed
    }
}
