/*
 * Runs the near-end paging check each time the lifecycle reaches STARTED.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.candidate.GenerationResult

private suspend fun loadMoreWhileStarted(
    lifecycle: Lifecycle,
    lastVisible: Int,
    viewModel: GenerationHistoryViewModel,
    state: State<CreationLibraryUiState<GenerationResult>>,
) {
    // lastVisible is fixed when this function is called, so every restart rechecks that same index
    // rather than a newer scroll position.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        loadMoreIfNearEnd(lastVisible, viewModel, state)
    }
}
