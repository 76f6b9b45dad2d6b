/*
 * Marks one unread notification read through the repository for its category and passes the
 * returned Long to onRead. An already-read notification makes no call, and a failure is silently
 * ignored.
 */
package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.AppResult
import dravozo.UserNotification

internal suspend fun markNotificationRead(
    notification: UserNotification,
    repository: SidebarRepository,
    category: NotificationCategory,
    onRead: (Long) -> Unit,
) {
    if (notification.isRead) return
    when (val result = repository.markRead(listOf(notification.id), category)) {
        is AppResult.Success -> onRead(result.value)
        is AppResult.Failure -> Unit
    }
}
