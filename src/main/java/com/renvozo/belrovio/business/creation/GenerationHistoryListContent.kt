/*
 * Renders the history list as a LazyColumn with one row per item in the current UI state, followed
 * by a single footer row for loading and retrying.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun GenerationHistoryListContent(
    uiState: State<CreationLibraryUiState>,
    viewModel: GenerationHistoryViewModel,
    selectedId: MutableState<String?>,
) {
    LazyColumn {
        val state = uiState.value
        items(
            count = state.items.size,
            key = { index -> state.items[index].generateId.ifBlank { index.toString() } },
            contentType = { state.items[it]::class },
        ) { index ->
            GenerationHistoryItemContent(
                items = state.items,
                uiState = uiState,
                index = index,
                viewModel = viewModel,
                selectedId = selectedId,
            )
        }
        // The footer reads the latest state and retries loading through viewModel.retryLoadItems.
        item {
            GenerationHistoryLoadingRetry(state = uiState.value, onRetryLoadItems = viewModel::retryLoadItems)
        }
    }
}
