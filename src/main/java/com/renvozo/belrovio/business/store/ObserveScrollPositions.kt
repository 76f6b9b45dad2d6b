/*
 * Records a category's grid scroll position: a snapshot flow reads the first visible index and
 * offset, drops repeated pairs, and hands each new pair to ScrollPositionCollector.
 */
package com.renvozo.belrovio.business.store

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun observeScrollPositions(
    gridState: LazyGridState,
    viewModel: StoreViewModel,
    category: StoreCategory,
) {
    // Scrolling within item 4 from offset 10 to offset 30 emits (4, 30).
    snapshotFlow {
        gridState.firstVisibleItemIndex to gridState.firstVisibleItemScrollOffset
    }
        .distinctUntilChanged()
        .collect(
            ScrollPositionCollector(
                viewModel = viewModel,
                category = category,
            ),
        )
}
