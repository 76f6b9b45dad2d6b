/*
 * Passes each creation at a visible grid index to a callback, and runs again whenever the list of
 * visible indexes changes.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.candidate.CreationSummary

@Composable
internal fun MyCreationsGridVisibleItemsEffect(
    visibleIndexes: List<Int>,
    state: MyCreationsUiState,
    onItemVisible: (CreationSummary) -> Unit,
) {
    LaunchedEffect(visibleIndexes) {
        // getOrNull drops indexes past the end of the current items instead of throwing.
        visibleIndexes
            .mapNotNull { index -> state.items.getOrNull(index) }
            .forEach(onItemVisible)
    }
}
