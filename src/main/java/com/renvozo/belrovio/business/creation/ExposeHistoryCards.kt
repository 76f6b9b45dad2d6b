/*
 * Reports a show event for each history card whose index is visible, keyed by its generateId, and
 * uses the shared exposureSession's exposedKeys set to skip keys already recorded.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.State
import app.candidate.GenerationResult

// Each card is reported at most once per exposure session.
internal fun exposeHistoryCards(
    visibleIndexes: List<Int>,
    state: State<CreationLibraryUiState<GenerationResult>>,
    exposureSession: ExposureSession,
) {
    val items = state.value.items
    // getOrNull drops indexes past the end of items, so index 5 with three items reports nothing.
    visibleIndexes
        .mapNotNull { items.getOrNull(it) }
        .forEach { item ->
            if (exposureSession.exposedKeys.add("create_history_page_card_show||${item.generateId}")) {
                trackHistoryCardShow(item)
            }
        }
}

private fun trackHistoryCardShow(item: GenerationResult) {
    trackContentShow("create_history_page_card_show", item.generateId)
}
