/*
 * Adds one grid item for each pattern in the current state, then one footer item. Each card shares
 * the same today value. A click logs a tracking event with the pattern id before passing the
 * pattern on, while download passes on only its download URL. The footer gets the same state
 * snapshot and a retry action built from the view model.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.runtime.State
import java.time.Instant
import pattern.PatternItem

private class PurchasedPatternsGridContent(
    private val actions: PurchasedPatternsViewModel,
    private val state: State<CreationLibraryUiState<PatternItem>>,
    private val today: Instant,
    private val onPatternClick: (PatternItem) -> Unit,
    private val onPatternDownload: (String) -> Unit
) {
    fun LazyStaggeredGridScope.Content() {
        val patterns = state.value.items
        // Keys come from purchasedPatternKey so cards keep their identity as the list changes.
        // Compose lazy grids need these keys to be unique.
        items(
            count = patterns.size,
            key = { index -> purchasedPatternKey(patterns[index]) }
        ) { index ->
            val pattern = patterns[index]
            purchasedPatternCard(
                pattern = pattern,
                today = today,
                onClick = {
                    trackMyCreationsEvent("bought_drawing_page_card_click", pattern.patternId)
                    onPatternClick(pattern)
                },
                onDownload = { onPatternDownload(pattern.downloadUrl) }
            )
        }
        val loadState = state.value
        // FullLine makes the footer span every column instead of taking a single grid cell.
        item(span = StaggeredGridItemSpan.FullLine) {
            footerContent(
                loadState = loadState,
                onRetry = loadNextPageAction(actions)
            )
        }
    }
}
