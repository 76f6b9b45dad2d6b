package com.renvozo.belrovio.business.community.navigation

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import kotlinx.coroutines.flow.d_2
import kotlinx.coroutines.flow.k1_2
import community.model.PostDeletionUpdate
import community.model.PostSummary
import publish.PublishedPatternUpdate

/**
 * Bundles the flows, screen state and handlers passed to the community screen. Several handlers
 * take a callback argument, so the caller decides when it runs.
 */
internal class CommunityScreenInputs(
    val postInteractions: PostSummaryInteractionCoordinator,
    val publishedUpdates: k1_2<PublishedPatternUpdate?>,
    val deletionUpdates: d_2<PostDeletionUpdate>,
    val reselectRequests: d_2<Unit>,
    val uiState: State<CommunityScreenUiState>,
    val onPostClick: (PostSummary, () -> Unit) -> Unit,
    val onAuthorClick: (PostSummary, () -> Unit) -> Unit,
    val onRestrictedAction: (() -> Unit) -> Unit,
    val onFollowingChannelRequest: ((String) -> Unit) -> Unit,
    val onBannerRoute: (String) -> Unit,
    val onSearchClick: () -> Unit,
)
