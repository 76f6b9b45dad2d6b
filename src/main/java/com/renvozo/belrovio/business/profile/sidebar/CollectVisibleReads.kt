/*
 * Marks notifications as read when they scroll into view. Each change in the list's visible keys
 * is compared with ids already read, and matching unread notifications are queued on the view
 * model and flushed through the repository.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository

/** Marks visible unread notifications as read while the lifecycle is at least STARTED. */
internal suspend fun collectVisibleReads(
    lifecycle: Lifecycle, listState: LazyListState, model: OfficialNotificationViewModel,
    readNotificationIds: Set<String>, repository: SidebarRepository,
    onNotificationsRead: (Set<String>) -> Unit,
) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        snapshotFlow {
            // Only String keys are kept. Items keyed by any other type never count as visible.
            listState.layoutInfo.visibleItemsInfo.mapNotNull { it.key as? String }.toSet()
        }
            .collect { visibleIds ->
                val newIds = visibleIds - readNotificationIds
                // An id is queued only if it was just seen, its notification is still unread, and
                // it is not already in readIds.
                model.state.notifications.filter { n ->
                    newIds.contains(n.id) && !n.isRead && !model.readIds.contains(n.id)
                }.map { it.id }.let { ids ->
                    model.pendingReadIds.addAll(ids)
                    model.flushPendingReadIds(repository, onNotificationsRead)
                }
            }
    }
}
