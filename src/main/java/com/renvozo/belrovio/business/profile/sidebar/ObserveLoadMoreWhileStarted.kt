/*
 * Runs observeLoadMore only while the lifecycle is STARTED, restarting it on each return, and only
 * if the feed can currently load more.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun observeLoadMoreWhileStarted(
    state: NotificationFeedState,
    lifecycle: Lifecycle,
    listState: LazyListState,
    onLoadMore: () -> Unit,
) {
    // These flags are read once on entry. Later changes to them do not stop an observation already
    // running.
    if (state.hasMore && !state.loadingMore && !state.loadMoreFailed && !state.isRefreshing) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            observeLoadMore(
                listState = listState,
                state = state,
                onLoadMore = onLoadMore,
            )
        }
    }
}
