/*
 * Bundles what a community screen consumes: a post interaction coordinator, three update flows for
 * published patterns, deletions and reselect signals, the screen UI state as Compose State, and
 * navigation callbacks. It holds no logic and only passes these values on.
 */
package com.renvozo.belrovio.business.community.navigation

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import community.model.PostDeletionUpdate
import community.model.PostSummary
import publish.PublishedPatternUpdate

/**
 * Click and restriction callbacks receive a follow-up lambda instead of returning a value, so the
 * handler decides when that follow-up runs.
 */
internal class CommunityScreenInputs(
    val postInteractions: PostSummaryInteractionCoordinator,
    val publishedUpdates: Flow<PublishedPatternUpdate?>,
    val deletionUpdates: Flow<PostDeletionUpdate>,
    val reselectRequests: Flow<Unit>,
    val uiState: State<CommunityScreenUiState>,
    val onPostClick: (PostSummary, () -> Unit) -> Unit,
    val onAuthorClick: (PostSummary, () -> Unit) -> Unit,
    val onRestrictedAction: (() -> Unit) -> Unit,
    val onFollowingChannelRequest: ((String) -> Unit) -> Unit,
    val onBannerRoute: (String) -> Unit,
    val onSearchClick: () -> Unit,
)
