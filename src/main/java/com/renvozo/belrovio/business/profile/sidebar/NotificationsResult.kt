package com.renvozo.belrovio.business.profile.sidebar

import dravozo.UserNotification

/** One merged batch of the interaction feed, or its failure. */
sealed interface NotificationsResult {
    data class Success(val notifications: List<UserNotification>, val canLoadMore: Boolean) : NotificationsResult

    data object Failure : NotificationsResult
}
