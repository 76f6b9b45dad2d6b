/*
 * Collects everything one notification load needs and, when invoked, passes all of it to loadBatch
 * with the MORE phase. RefreshAction calls the same function with these same arguments, so the two
 * actions differ only in phase and in the extra options that RefreshAction supplies.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import kotlinx.coroutines.sync.Mutex

/**
 * 加载更多
 */
class LoadMoreAction(
    private val loaderState: MutableState<NotificationLoader>,
    private val readNotificationIds: Set<String>,
    private val feedState: MutableState<NotificationFeedState>,
    private val pendingReadIds: MutableSet<String>,
    private val markReadMutex: Mutex,
    private val repository: SidebarRepository,
    private val category: NotificationCategory,
    private val onNotificationsRead: (Set<String>, Long) -> Unit
) {
    /**
     * The expression body returns whatever loadBatch returns. Because reuseSourceOnEmpty and
     * requireArchivedFallbackRead are omitted, loadBatch uses its own defaults for them.
     */
    suspend operator fun invoke() = loadBatch(
        loaderState = loaderState,
        readNotificationIds = readNotificationIds,
        feedState = feedState,
        pendingReadIds = pendingReadIds,
        markReadMutex = markReadMutex,
        repository = repository,
        category = category,
        onNotificationsRead = onNotificationsRead,
        phase = NotificationLoadPhase.MORE,
    )
}
