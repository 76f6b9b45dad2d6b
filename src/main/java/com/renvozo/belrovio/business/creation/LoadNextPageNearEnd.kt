package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.State
import app.candidate.PurchasedPatternSummary

internal fun loadNextPageIfNearEnd(
    lastVisible: Int,
    viewModel: PurchasedPatternsViewModel,
    state: State<CreationLibraryUiState<PurchasedPatternSummary>>,
) {
    // Start loading the next page when within two items of the end of the list
    if (lastVisible >= state.value.items.lastIndex - 2) {
        // With 20 items lastIndex is 19, so index 17 or later triggers loading.
        viewModel.loadNextPage()
    }
}
