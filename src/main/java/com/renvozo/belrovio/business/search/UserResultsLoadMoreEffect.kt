/*
 * Feeds the list's first visible index, or 0 when nothing is visible, to LoadMoreCollector, which
 * may call onLoadMore.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import user.SearchUser

internal suspend fun userResultsLoadMoreEffect(
    listState: LazyListState,
    page: SearchPageState<SearchUser>,
    onLoadMore: () -> Unit
) {
    // With 20 loaded items and a non-null next cursor, an index of 14 or more triggers onLoadMore;
    // only changed indexes are emitted.
    snapshotFlow { listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0 }
        .collect(LoadMoreCollector(page, onLoadMore))
}
