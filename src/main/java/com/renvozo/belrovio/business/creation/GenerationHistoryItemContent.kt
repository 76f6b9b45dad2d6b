/*
 * Renders one row of the generation history list from the item at the given index. Its retry state
 * comes from the UI state, and its click action is remembered per item and view model.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.candidate.GenerationResult

@Composable
internal fun LazyItemScope.GenerationHistoryItemContent(
    items: List<GenerationResult>,
    viewModel: GenerationHistoryViewModel,
    selectedId: MutableState<String?>,
    uiState: State<CreationLibraryUiState>,
    index: Int,
) {
    val item = items[index]
    val topPadding = if (index == 0) 15.dp else 12.dp
    // Dividers show only while no card is selected, and the retry flag and start time are looked
    // up by the item's generate id.
    GenerationHistoryRow(
        item = item,
        topPadding = topPadding,
        showDivider = selectedId.value == null,
        isRetrying = uiState.value.retryingIds.contains(item.generateId),
        retryStartedAt = uiState.value.retryStartedAtMillis[item.generateId],
        onClick = remember(item, viewModel) {
            GenerationHistoryCardClickAction(
                item = item,
                viewModel = viewModel,
                selectedId = selectedId,
            )
        },
    )
    // The trailing spacer is skipped at the last index of uiState's items, not of the items
    // parameter.
    if (index != uiState.value.items.lastIndex) {
        Spacer(Modifier.height(8.dp))
    }
}
