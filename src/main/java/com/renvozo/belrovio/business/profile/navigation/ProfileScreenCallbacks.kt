/*
 * Gathers the post coordinator, root UI state, share holder and the navigation and login-guarded
 * callbacks that the profile root screen needs, and sets up the publish and post repositories when
 * built.
 */
package com.renvozo.belrovio.business.profile.navigation

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.business.share.ShareCardHolder
import community.model.PostSummary

class ProfileScreenCallbacks(
    val postInteractions: PostSummaryInteractionCoordinator,
    val uiState: State<ProfileRootEntryUiState>,
    val onOpenDrawer: () -> Unit,
    val onLogin: () -> Unit,
    val onOpenProfile: () -> Unit,
    val onOpenRelationships: (String, Boolean) -> Unit,
    val onOpenPoints: () -> Unit,
    val onOpenGenerationHistory: () -> Unit,
    val onOpenWarehouse: () -> Unit,
    val onOpenMembership: () -> Unit,
    val onPreparePublish: () -> Unit,
    val onPublish: () -> Unit,
    val onBrowsePatterns: () -> Unit,
    val onRestrictedShare: (() -> Unit) -> Unit,
    val shareHost: ShareCardHolder,
    val onPostClick: (PostSummary, () -> Unit) -> Unit,
    val onRestrictedInteraction: (() -> Unit) -> Unit,
) {
    /**
     * Naming each object as an expression loads it and runs its initializer on first use, so both
     * repositories exist once this constructor returns.
     */
    init {
        // Makes sure both repository singletons are initialized.
        PublishRepository
        PostRepository
    }
}
