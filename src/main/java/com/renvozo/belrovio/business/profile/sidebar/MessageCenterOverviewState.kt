/*
 * Holds the message center overview: an optional activity notification, overview items, and flags
 * for first-load and refresh progress or failure.
 */
package com.renvozo.belrovio.business.profile.sidebar

import dravozo.UserNotification

data class MessageCenterOverviewState(
    val activity: UserNotification?,
    val notifications: List<MessageCenterOverviewItem>,
    val initialLoading: Boolean,
    val initialFailed: Boolean,
    val isRefreshing: Boolean,
    val refreshFailed: Boolean
) {
    /**
     * A fresh state is loading, with nothing loaded and no failures.
     */
    constructor() : this(
        activity = null,
        notifications = emptyList(),
        initialLoading = true,
        initialFailed = false,
        isRefreshing = false,
        refreshFailed = false
    )
}
