/*
 * Holds the immutable state of a paged list of any item type. It covers the loaded items, flags
 * for the first load, paging, refresh and actions, the next page number, and per-item retry ids
 * with their start times. Every field has a default, so an empty instance means nothing has loaded
 * yet.
 */
package com.renvozo.belrovio.business.creation

data class CreationLibraryUiState<T>(
    val items: List<T> = emptyList(),
    val initialLoading: Boolean = false,
    val initialError: Boolean = false,
    val loadingMore: Boolean = false,
    val loadMoreError: Boolean = false,
    val nextPage: Int? = null,
    val isRefreshing: Boolean = false,
    val refreshError: Boolean = false,
    val retryingIds: Set<String> = emptySet(),
    // 记录每个 item 最近一次retry触发的时间
    val retryStartedAtMillis: Map<String, Long> = emptyMap(),
    val actionError: Boolean = false,
    val shouldHandleInsufficientPoints: Boolean = false
)
