package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import dravozo.UserNotification

/**
 * Pairs one notification with its category, making one row of the message center overview.
 */
data class MessageCenterOverviewItem(
    val category: NotificationCategory,
    val notification: UserNotification,
)
