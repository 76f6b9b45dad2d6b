/*
 * Immutable state for one tab's list: loaded posts, the next-page cursor, separate first-load and
 * paging flags, and an error for each.
 */
package com.renvozo.belrovio.business.profile.self

import community.model.PostSummary
import com.renvozo.belrovio.foundation.style.AppText

data class SelfProfileTabState(
    val posts: List<PostSummary> = emptyList(),
    val nextCursor: String? = null,
    val loaded: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: AppText? = null,
    val paginationError: AppText? = null
)
