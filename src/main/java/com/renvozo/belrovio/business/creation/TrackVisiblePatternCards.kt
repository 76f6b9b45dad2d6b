/*
 * Turns visible list indexes into purchased patterns and sends a card-show event for each one the
 * exposure session has not yet recorded.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.State
import app.candidate.PurchasedPatternSummary

private fun trackPatternCardShow(pattern: PurchasedPatternSummary) {
    val id = pattern.patternId
    trackContentShow("bought_drawing_page_card_show", id)
}

internal fun trackVisiblePatternCards(
    visibleIndexes: List<Int>,
    state: State<CreationLibraryUiState<PurchasedPatternSummary>>,
    exposureSession: ExposureSession,
) {
    // Out-of-range indexes, such as index 5 in a 3-item list, are dropped by getOrNull rather than
    // throwing.
    val visibleItems = visibleIndexes.mapNotNull(state.value.items::getOrNull)
    visibleItems.forEach { pattern ->
        val id = pattern.patternId
        val key = "bought_drawing_page_card_show||$id"
        // Each card is reported only once per exposure session
        if (exposureSession.exposedKeys.add(key)) {
            trackPatternCardShow(pattern)
        }
    }
}
