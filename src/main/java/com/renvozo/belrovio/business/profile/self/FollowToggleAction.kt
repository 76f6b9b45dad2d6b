/*
 * Records a click on a relationship card's follow button, then starts a follow toggle in the view
 * model unless another toggle is already in progress.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import relation.RelationshipUser
import analytics.AnalyticsTracker

private fun toggleFollow(
    card: RelationshipUser,
    viewModel: RelationshipsViewModel,
    analyticsTab: RelationshipAnalyticsTab,
    currentUserId: String,
) {
    // The button name follows the card's current state: a card already followed reports UNFOLLOW,
    // otherwise FOLLOW.
    AnalyticsTracker.track(
        "SelfProfileAnalytics",
        "focus_fans_page_card_click",
        mapOf(
            "tab_name" to analyticsTab.value,
            "card_user_id" to AnalyticsParamValidator.validateParam("focus_fans_page_card_click", "card_user_id", card.uid),
            "owner_user_id" to AnalyticsParamValidator.validateParam("focus_fans_page_card_click", "owner_user_id", currentUserId),
            "button_name" to if (card.isFollowing) {
                RelationshipCardButton.UNFOLLOW.value
            } else {
                RelationshipCardButton.FOLLOW.value
            },
        ),
    )
    // Only one toggle runs at a time. A non-null operatingUid blocks new toggles, but the click is
    // still tracked above.
    if (viewModel.state.value.operatingUid != null) return
    viewModel.state.update { it.copy(operatingUid = card.uid) }
    viewModel.viewModelScope.launch {
        viewModel.toggleFollowing(card)
    }
}
