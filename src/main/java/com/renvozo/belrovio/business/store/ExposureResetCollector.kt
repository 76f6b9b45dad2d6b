/*
 * Resets exposure tracking each time a Unit is emitted: both reported-key sets are emptied, the
 * session counter goes up, and the grid jumps back to its first item.
 */
package com.renvozo.belrovio.business.store

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

internal class ExposureResetCollector(
    private val reportedCategoryKeys: MutableSet<String>,
    private val reportedProductKeys: MutableSet<Pair<String, String>>,
    private val gridState: LazyGridState,
    private val exposureSession: MutableIntState,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        reportedCategoryKeys.clear()
        reportedProductKeys.clear()
        // Raising the counter yields a new session value even when both sets were already empty.
        exposureSession.intValue += 1
        gridState.scrollToItem(index = 0, scrollOffset = 0)
    }
}
