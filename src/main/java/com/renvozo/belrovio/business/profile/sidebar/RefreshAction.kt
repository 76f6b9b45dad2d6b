/*
 * Refreshes the notification list in two steps. First it asks the repository for notifications
 * with reset set to true. Then it runs loadBatch with the REFRESH phase and the same state, mutex
 * and callback arguments that LoadMoreAction passes. It also supplies its source loader as
 * reuseSourceOnEmpty and sets requireArchivedFallbackRead whenever the reset fetch failed.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.AppResult
import kotlinx.coroutines.sync.Mutex

/**
 * 刷新通知列表
 */
class RefreshAction(
    private val repository: SidebarRepository,
    private val source: NotificationLoader,
    private val loaderState: MutableState<NotificationLoader>,
    private val readNotificationIds: Set<String>,
    private val feedState: MutableState<NotificationFeedState>,
    private val pendingReadIds: MutableSet<String>,
    private val markReadMutex: Mutex,
    private val category: NotificationCategory,
    private val onNotificationsRead: (Set<String>, Long) -> Unit
) {
    suspend operator fun invoke() {
        // The result is used only to test for Failure. Its success value is not passed to
        // loadBatch.
        val refreshResult = repository.fetchNotifications(reset = true)
        // This runs whether the reset succeeded or not. For example, a Failure gives
        // requireArchivedFallbackRead = true and a Success gives false.
        loadBatch(
            loaderState = loaderState,
            readNotificationIds = readNotificationIds,
            feedState = feedState,
            pendingReadIds = pendingReadIds,
            markReadMutex = markReadMutex,
            repository = repository,
            category = category,
            onNotificationsRead = onNotificationsRead,
            phase = NotificationLoadPhase.REFRESH,
            reuseSourceOnEmpty = source,
            requireArchivedFallbackRead = refreshResult is AppResult.Failure,
        )
    }
}
