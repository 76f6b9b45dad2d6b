/*
 * Sends the string keys of visible list items to CardImpressionCollector, which tracks each key
 * not yet in reportedIds.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

internal suspend fun userResultsCardImpressionEffect(
    listState: LazyListState,
    reportedIds: MutableSet<String>,
    keyword: String
) {
    // Non-string keys are dropped; an unchanged key list is not emitted again.
    snapshotFlow {
        listState.layoutInfo.visibleItemsInfo.mapNotNull { it.key as? String }
    }.collect(CardImpressionCollector(keyword, reportedIds))
}
