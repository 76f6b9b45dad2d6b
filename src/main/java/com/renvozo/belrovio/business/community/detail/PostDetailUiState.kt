/*
 * Holds the whole detail screen state. It covers loading, the unlock flow, a paged list of unlock
 * users and post deletion, each with its own flags and errors.
 */
package com.renvozo.belrovio.business.community.detail

import com.renvozo.belrovio.foundation.style.AppText
import community.model.PatternUnlockUser
import community.model.PostDetail
import community.model.PostSummary

/**
 * Every field has a default, so a no-argument instance is the starting state: loading, with no
 * preview, no post, no errors and an empty unlock user list.
 */
internal data class PostDetailUiState(
    val isLoading: Boolean = true,
    val preview: PostSummary? = null,
    val post: PostDetail? = null,
    val shouldExitAfterInitialLoadFailure: Boolean = false,
    val interactionError: AppText? = null,
    val isUnlocking: Boolean = false,
    val unlockedDetailUrl: String? = null,
    val sessionUnlockedDetailUrl: String? = null,
    val shouldHandleInsufficientPoints: Boolean = false,
    val unlockUsers: List<PatternUnlockUser> = emptyList(),
    val unlockUsersNextPage: Int? = null,
    val unlockUsersLoaded: Boolean = false,
    val isLoadingUnlockUsers: Boolean = false,
    val unlockUsersError: AppText? = null,
    val unlockUsersOperatingUid: String? = null,
    val isDeletingPost: Boolean = false,
    val shouldNavigateBackAfterDelete: Boolean = false
)
