/*
 * Holds a paged notification feed with flags for the first load, load-more and refresh. Each of
 * the three can be in progress or failed.
 */
package com.renvozo.belrovio.business.profile.sidebar

import dravozo.UserNotification

data class NotificationFeedState(
    val notifications: List<UserNotification>,
    val hasMore: Boolean,
    val initialLoading: Boolean,
    val initialFailed: Boolean = false,
    val loadingMore: Boolean = false,
    val loadMoreFailed: Boolean = false,
    val isRefreshing: Boolean = false,
    val refreshFailed: Boolean = false
) {
    /**
     * Supplies the three values the primary constructor lacks defaults for: an empty list, no more
     * pages, and initial loading. A new feed therefore starts as loading.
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
