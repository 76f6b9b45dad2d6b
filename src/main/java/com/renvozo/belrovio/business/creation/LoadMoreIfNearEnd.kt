/*
 * Asks for the next page once the last visible index is within two of the list's end.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.State
import app.candidate.GenerationResult

internal fun loadMoreIfNearEnd(
    lastVisible: Int,
    viewModel: GenerationHistoryViewModel,
    state: State<CreationLibraryUiState<GenerationResult>>,
) {
    // With 10 items lastIndex is 9, so index 7 triggers; with no items the threshold is -3, so any
    // index triggers.
    if (lastVisible >= state.value.items.lastIndex - 2) {
        viewModel.loadMore()
    }
}
