/*
 * Fills a lazy list with one item per official notification. It adds a trailing footer while more
 * items are loading or after the last load-more failed. Item keys come from
 * OfficialNotificationListMapper applied to each notification. The footer key is built from the
 * kind's automation name, so feeds of different kinds use different footer keys.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.lazy.LazyListScope
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository

class OfficialNotificationListBuilder(
    private val state: NotificationFeedState,
    private val kind: OfficialNotificationKind,
    private val viewModel: OfficialNotificationViewModel,
    private val repository: SidebarRepository,
) : (LazyListScope) -> Unit {
    override fun invoke(builder: LazyListScope) {
        // The list is read once, so keys, content types and item content all index the same
        // snapshot.
        val notifications = state.notifications
        val itemContent = ItemContent(notifications, kind)
        builder.items(
            count = notifications.size,
            key = { index -> OfficialNotificationListMapper(notifications[index]) },
            contentType = ItemAccessor(notifications),
            itemContent = { index -> itemContent(this, index) },
        )

        // With neither flag set there is no footer. Both flags are passed on so the footer can
        // tell loading from failure.
        if (state.loadingMore || state.loadMoreFailed) {
            builder.item(key = "${kind.automationName}-notifications-footer") {
                LoadMoreFooter(
                    isLoading = state.loadingMore,
                    isFailed = state.loadMoreFailed,
                    kind = kind,
                    viewModel = viewModel,
                    repository = repository,
                )
            }
        }
    }
}
