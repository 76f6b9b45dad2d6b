/*
 * Bundles the repositories, coordinators, share actions, observable UI state and navigation
 * callbacks that communityOverlayEntries needs to build the post detail route.
 */
package com.renvozo.belrovio.business.community.navigation

import androidx.compose.runtime.State

import com.renvozo.belrovio.business.community.detail.PostPreviewStore
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.business.profile.author.ProfileStore
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.business.community.PostDetailInteractionCoordinator
import com.renvozo.belrovio.business.share.ShareActions

import report.ReportTarget

/**
 * All members are read-only references that the class only holds. uiState is read through
 * State.value, so composition tracks its changes.
 */
internal class CommunityOverlayArgs(
    navigator: BackStackNavigator,
    val loginGuard: SessionLoginHelper,
    val postRepository: PostRepository,
    val profileRepository: ProfileRepository,
    val postInteractions: PostDetailInteractionCoordinator,
    val profileInteractions: ProfileStore,
    val postPreviewStore: PostPreviewStore,
    val shareService: ShareActions,
    val uiState: State<CommunityOverlayEntryUiState>,
    val onOpenAuthor: (String, () -> Unit) -> Unit,
    val onOpenReport: (ReportTarget, () -> Unit) -> Unit,
    val onInsufficientPoints: () -> Unit,
    val onOpenPattern: (String) -> Unit,
) {
    /**
     * navigator is a plain constructor parameter copied into this read-only property; the post
     * detail route uses its pop as the back action.
     */
    val navigator: BackStackNavigator = navigator
}
