/*
 * Feeds the string keys of visible staggered-grid items, with keyword and reportedIds, to
 * ShowCardCollector.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.snapshotFlow

internal suspend fun postResultsCardShowEffect(
    gridState: LazyStaggeredGridState,
    reportedIds: MutableSet<String>,
    keyword: String
) {
    // Emits again only when the key list differs from the last one; non-string keys are dropped.
    snapshotFlow {
        gridState.layoutInfo.visibleItemsInfo.mapNotNull { it.key as? String }
    }.collect(ShowCardCollector(keyword, reportedIds))
}
