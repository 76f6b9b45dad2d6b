/*
 * Paging state for one channel's post list: the posts, the cursor for the next page, and separate
 * loading flags and error texts for initial load, refresh and load-more.
 */
package com.renvozo.belrovio.business.community.feed

import com.renvozo.belrovio.foundation.style.AppText
import community.model.PostSummary

data class CommunityFeedUiState(
    val posts: List<PostSummary> = emptyList(),
    val isInitialLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val nextCursor: String? = null,
    val initialError: AppText? = null,
    val refreshError: AppText? = null,
    val paginationError: AppText? = null,
)
