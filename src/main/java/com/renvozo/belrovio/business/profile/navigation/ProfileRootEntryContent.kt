/*
 * Renders the profile root destination as a callable content object. Given a ProfileRoot route, it
 * reads the current UI state from ProfileScreenCallbacks and passes ProfileScreen the account,
 * membership fields and callbacks. The state holder is supplied once at construction and read
 * again on each composition. A view-model factory is built per uid, joining post interactions with
 * the publish updates, post events and data-source event streams.
 */
package com.renvozo.belrovio.business.profile.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.renvozo.belrovio.business.main.ProfileRoot
import com.renvozo.belrovio.business.community.data.ApiPostDataSource
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.profile.self.ProfileScreen
import com.renvozo.belrovio.business.profile.self.SelfProfileViewModelFactory
import com.renvozo.belrovio.business.publish.repository.PublishRepository

/**
 * Implements the composable function type, so an instance can serve as entry content while holding
 * the callbacks object.
 */
internal class ProfileRootEntryContent(
    private val state: ProfileScreenCallbacks,
) : @Composable (ProfileRoot) -> Unit {
    @Composable
    override fun invoke(it: ProfileRoot) {
        // Read once per composition: the following and followers lambdas capture this snapshot's
        // account.userId, so they use the id from the most recent recomposition.
        val uiState = state.uiState.value
        // The factory lambda requires PostRepository.dataSource to be an ApiPostDataSource; any
        // other type makes the cast throw ClassCastException when a factory is created.
        // onOpenRelationships receives false for following and true for followers.
        ProfileScreen(
            createViewModelFactory = { uid ->
                SelfProfileViewModelFactory(
                    uid,
                    state.postInteractions,
                    PublishRepository.updates,
                    PostRepository.postEventFlow,
                    (PostRepository.dataSource as ApiPostDataSource).events,
                )
            },
            session = uiState.account,
            hasCard = uiState.isVip,
            expiresAt = uiState.membershipExpiresAtMillis,
            onLogin = state.onLogin,
            onOpenProfile = state.onOpenProfile,
            onOpenFollowing = {
                state.onOpenRelationships(
                    uiState.account.userId,
                    false,
                )
            },
            onOpenFollowers = {
                state.onOpenRelationships(
                    uiState.account.userId,
                    true,
                )
            },
            onOpenPoints = state.onOpenPoints,
            onOpenGenerationHistory = state.onOpenGenerationHistory,
            onOpenWarehouse = state.onOpenWarehouse,
            onOpenMembership = state.onOpenMembership,
            onOpenDrawer = state.onOpenDrawer,
            onPreparePublish = state.onPreparePublish,
            onPublish = state.onPublish,
            onBrowsePatterns = state.onBrowsePatterns,
            onRestrictedShare = state.onRestrictedShare,
            shareHost = state.shareHost,
            onPostClick = state.onPostClick,
            onRestrictedInteraction = state.onRestrictedInteraction,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
