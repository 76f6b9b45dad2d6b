package com.renvozo.belrovio.business.profile.sidebar

import dravozo.UserNotification

data class NotificationFeedState(
    val notifications: List<UserNotification>,
    val hasMore: Boolean,
    val initialLoading: Boolean,
    val initialFailed: Boolean,
    val loadingMore: Boolean,
    val loadMoreFailed: Boolean,
    val isRefreshing: Boolean,
    val refreshFailed: Boolean
) {
    /**
     * The state before the first fetch: loading is shown, no items exist, and hasMore stays false
     * until a load result sets it.
     */
    constructor() : this(
        notifications = emptyList(),
        hasMore = false,
        initialLoading = true,
        initialFailed = false,
        loadingMore = false,
        loadMoreFailed = false,
        isRefreshing = false,
        refreshFailed = false
    )
}
