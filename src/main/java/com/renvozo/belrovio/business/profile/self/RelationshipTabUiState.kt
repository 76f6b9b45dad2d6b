/*
 * Holds one relationship tab's users and next-page cursor, with separate flags for first-load and
 * load-more progress and failure.
 */
package com.renvozo.belrovio.business.profile.self

import relation.RelationshipUser

data class RelationshipTabUiState(
    val users: List<RelationshipUser> = emptyList(),
    val nextCursor: String? = null,
    val loaded: Boolean = false,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val failed: Boolean = false,
    val paginationFailed: Boolean = false,
)
