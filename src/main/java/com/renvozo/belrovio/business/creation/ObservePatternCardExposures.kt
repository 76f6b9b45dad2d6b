/*
 * Reports card exposures for the given visible indexes whenever the lifecycle reaches STARTED; the
 * shared session prevents repeat reports across restarts.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.candidate.PurchasedPatternSummary

internal suspend fun observePatternCardExposures(
    lifecycle: Lifecycle,
    visibleIndexes: List<Int>,
    state: State<CreationLibraryUiState<PurchasedPatternSummary>>,
    exposureSession: ExposureSession,
) {
    // visibleIndexes is a fixed snapshot, so each restart only reports cards from it that the
    // session has not yet recorded.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        trackVisiblePatternCards(visibleIndexes, state, exposureSession)
    }
}
