/*
 * Starts a refresh of the creation records when a visible screen sees a refresh epoch it has not
 * handled yet, first cancelling any refresh job still running.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

@Suppress("LocalVariableName")
internal fun CreationCenterRefresh(
    isVisible: Boolean,
    refreshEpoch: Int,
    handledRefreshEpoch: MutableIntState,
    viewModel: CreationCenterViewModel,
) {
    if (isVisible && refreshEpoch != handledRefreshEpoch.intValue) {
        // The epoch is marked handled before the account check, so with no account it is consumed
        // and not retried.
        handledRefreshEpoch.intValue = refreshEpoch

        if (viewModel.account != null) {
            val currentRecords = viewModel.uiState.value.myCreations.items
            viewModel.refreshJob?.cancel()
            viewModel.refreshJob = viewModel.viewModelScope.launch {
                viewModel.refreshAfterExternalEditor(currentRecords)
            }
        }
    }
}
