package com.renvozo.belrovio.business.profile.self

import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab

/**
 * The relationships screen: the shown tab, each tab's list, and the user whose follow button is
 * being changed.
 */
data class RelationshipsUiState(
    val selectedTab: SelfRelationshipTab,
    val followingState: RelationshipTabUiState,
    val followersState: RelationshipTabUiState,
    val operatingUid: String? = null,
) {
    fun stateForTab(tab: SelfRelationshipTab): RelationshipTabUiState = when (tab) {
        SelfRelationshipTab.FOLLOWING -> followingState
        SelfRelationshipTab.FOLLOWERS -> followersState
    }
}
