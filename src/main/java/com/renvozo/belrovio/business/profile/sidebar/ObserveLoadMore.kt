/*
 * Watches the list's last visible item index as a snapshot flow and hands each distinct value to
 * LoadMoreCollector. It suspends until the calling coroutine is cancelled.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

private fun LazyListState.lastVisibleIndex(): Int? =
    layoutInfo.visibleItemsInfo.lastOrNull()?.index

internal suspend fun observeLoadMore(
    listState: LazyListState,
    state: NotificationFeedState,
    onLoadMore: () -> Unit,
) {
    snapshotFlow {
        listState.lastVisibleIndex()
    }.collect(
        LoadMoreCollector(
            state = state,
            onLoadMore = onLoadMore,
        ),
    )
}
