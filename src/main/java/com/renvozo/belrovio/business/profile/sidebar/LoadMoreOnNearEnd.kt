/*
 * Asks the view model for the next page once scrolling brings the last visible row within three
 * rows of the end of the loaded list, provided the feed can load more.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository

/** Trigger load-more when the last visible item is within 3 of the list end. */
internal suspend fun loadMoreOnNearEnd(
    state: NotificationFeedState, listState: LazyListState,
    model: OfficialNotificationViewModel, repository: SidebarRepository,
) {
    if (state.hasMore && !state.loadingMore &&
        !state.loadMoreFailed && !state.isRefreshing
    ) {
        // With 20 notifications the threshold is 17, so a last visible index of 17 or higher calls
        // loadNext. An empty layout gives null and is ignored.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect { lastVisibleIndex ->
                if (lastVisibleIndex != null && lastVisibleIndex >= state.notifications.size - 3) {
                    model.loadNext(repository)
                }
            }
    }
}
