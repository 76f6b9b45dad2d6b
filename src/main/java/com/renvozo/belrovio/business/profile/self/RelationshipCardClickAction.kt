/*
 * Opens the tapped relationship card's profile by passing its uid to openCardProfile, together
 * with a FocusFansCardClickAction built from the same card, tab and owner id; openCardProfile
 * decides whether and when to run that callback.
 */
package com.renvozo.belrovio.business.profile.self

import relation.RelationshipUser

class RelationshipClickAction(
    val openCardProfile: (String, () -> Unit) -> Unit,
    val cardState: RelationshipUser,
    val tab: RelationshipAnalyticsTab,
    val ownerUserId: String,
) : () -> Unit {
    override fun invoke() {
        openCardProfile(
            cardState.uid,
            FocusFansCardClickAction(
                tab = tab,
                cardState = cardState,
                ownerUserId = ownerUserId,
            ),
        )
    }
}
