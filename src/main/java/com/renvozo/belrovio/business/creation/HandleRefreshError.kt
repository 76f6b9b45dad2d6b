/*
 * Shows a refresh-failure toast when the purchased-patterns state has refreshError set.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.State
import com.renvozo.belrovio.R
import kotlinx.coroutines.flow.update
import app.candidate.PurchasedPatternSummary
import app.toast.ToastHelper

internal fun handleRefreshError(
    viewModel: PurchasedPatternsViewModel,
    state: State<CreationLibraryUiState<PurchasedPatternSummary>>,
) {
    if (state.value.refreshError) {
        ToastHelper.show(R.string.creation_refresh_failed)
        // Clearing the flag stops a later call with the same state from showing the toast again.
        viewModel.uiState.update { it.copy(refreshError = false) }
    }
}
