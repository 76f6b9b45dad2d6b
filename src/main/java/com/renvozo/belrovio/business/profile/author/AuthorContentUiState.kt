/*
 * Holds one tab's loaded posts, next-page cursor and load-more flag.
 */
package com.renvozo.belrovio.business.profile.author

import community.model.PostSummary

data class AuthorContentUiState(
    val posts: List<PostSummary> = emptyList(),
    val nextCursor: String? = null,
    val isLoadingMore: Boolean = false,
)
