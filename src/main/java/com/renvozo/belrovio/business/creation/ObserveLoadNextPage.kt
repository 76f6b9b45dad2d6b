/*
 * Runs the near-end paging check each time the lifecycle reaches STARTED, suspending the caller
 * until the lifecycle is destroyed.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.candidate.PurchasedPatternSummary

internal suspend fun observeLoadNextPage(
    lifecycle: Lifecycle,
    lastVisible: Int,
    viewModel: PurchasedPatternsViewModel,
    state: State<CreationLibraryUiState<PurchasedPatternSummary>>,
) {
    // lastVisible is a fixed value, so each restart rechecks that index against the current list,
    // e.g. index 7 with 10 items loads.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        loadNextPageIfNearEnd(lastVisible, viewModel, state)
    }
}
