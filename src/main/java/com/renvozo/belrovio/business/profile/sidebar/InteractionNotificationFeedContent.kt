/*
 * Chooses what the interaction notification feed shows from its shared MutableState: a spinner
 * during the first load, a failure message with a reload action, an empty-state message, or the
 * notification list. The reload, refresh and load-more helpers all receive the same scope, mutex,
 * repository, feed state, selection state and id sets, so they update one feed together. The list
 * is also given the current selected ids and a notice tab derived from the category.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R
import dravozo.UserNotification
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Reads feedState.value on every branch, so any write to that state recomposes this choice.
 */
@Composable
private fun InteractionNotificationFeedContent(
    feedState: MutableState<NotificationFeedState>,
    selectionState: MutableState<Set<String>>,
    repository: SidebarRepository,
    categories: List<NotificationCategory>,
    scope: CoroutineScope,
    expandedIds: Set<String>,
    readIds: Set<String>,
    mutex: Mutex,
    category: NotificationCategory,
    onItemClick: (UserNotification, () -> Unit) -> Unit,
    emptyMessage: String,
    onLoadMore: (UserNotification, () -> Unit) -> Unit,
    onSelectionChange: (Set<String>, Boolean) -> Unit,
    selectedIds: MutableState<Set<String>>,
    onSelectAll: (Set<String>, Boolean) -> Unit
) {
    // Order matters because the no-argument NotificationFeedState has initialLoading true and an
    // empty list. Checking loading first shows the spinner for that state rather than the empty
    // message.
    when {
        feedState.value.initialLoading -> Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = SidebarTitleColor)
        }

        // Reached only when not loading. The failure text is paired with an
        // InteractionFeedLoadAction built from this feed's own state, mutex and category, so
        // invoking it reloads this feed.
        feedState.value.initialFailed -> centerMessage(
            stringResource(R.string.sidebar_loading_failed),
            InteractionFeedLoadAction(
                scope,
                feedState,
                repository,
                categories,
                selectionState,
                expandedIds,
                readIds,
                mutex,
                category,
                onItemClick
            )
        )

        // Shown only after a load that neither is running nor failed returned no notifications.
        feedState.value.notifications.isEmpty() -> NotificationFeedEmptyState(category, emptyMessage)
        else -> NotificationItems(
            category = category,
            feedState = feedState.value,
            expandedIds = expandedIds,
            onTap = { notification, onClicked -> onLoadMore(notification, onClicked) },
            onExpandedIdsChange = { ids, expanded -> onSelectionChange(ids, expanded) },
            loadMoreState = { updateNotificationSelection(onSelectAll, selectedIds, feedState, it) },
            selectedNotificationIds = selectedIds.value,
            onToggleSelection = {
                refreshInteractionFeed(
                    scope,
                    feedState,
                    selectionState,
                    expandedIds,
                    readIds,
                    mutex,
                    repository,
                    category,
                    onItemClick
                )
            },
            onDelete = {
                loadMoreInteractionFeed(
                    scope,
                    feedState,
                    selectionState,
                    expandedIds,
                    readIds,
                    mutex,
                    repository,
                    category,
                    onItemClick
                )
            },
            notificationPresentation = NotificationPresentation.INTERACTION,
            noticeTab = when (category) {
                // UNLOCKS and FOLLOWS get their own tabs, and every other category, LIKES
                // included, falls into NoticeTab.LIKES.
                NotificationCategory.UNLOCKS -> NoticeTab.UNLOCKS
                NotificationCategory.FOLLOWS -> NoticeTab.FOLLOWS
                else -> NoticeTab.LIKES
            }
        )
    }
}
