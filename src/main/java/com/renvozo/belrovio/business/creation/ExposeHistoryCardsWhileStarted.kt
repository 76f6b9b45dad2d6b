/*
 * Reruns the history-card exposure each time the lifecycle reaches STARTED; the same captured
 * visibleIndexes are rechecked, and the shared exposureSession stops repeat reports.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.candidate.GenerationResult

internal suspend fun exposeHistoryCardsWhileStarted(
    lifecycle: Lifecycle,
    visibleIndexes: List<Int>,
    state: State<CreationLibraryUiState<GenerationResult>>,
    exposureSession: ExposureSession,
) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        exposeHistoryCards(visibleIndexes, state, exposureSession)
    }
}
