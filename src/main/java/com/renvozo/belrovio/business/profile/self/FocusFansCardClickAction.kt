/*
 * Sends one analytics event for a tap on a relationship card, built from the tab, the card user's
 * uid and the owner id; as a no-argument function it can be handed on as a callback.
 */
package com.renvozo.belrovio.business.profile.self

import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.profile.self.AnalyticsParamValidator.validateParam
import relation.RelationshipUser

class FocusFansCardClickAction(
    val tab: RelationshipAnalyticsTab,
    val cardState: RelationshipUser,
    val ownerUserId: String,
) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.track(
            tag = "SelfProfileAnalytics",
            eventName = "focus_fans_page_card_click",
            params = buildMap {
                put("tab_name", tab.value)
                // Both ids go through validateParam with the event name and key, so the map holds
                // what it returns rather than the raw ids.
                put(
                    "card_user_id",
                    validateParam("focus_fans_page_card_click", "card_user_id", cardState.uid),
                )
                put(
                    "owner_user_id",
                    validateParam("focus_fans_page_card_click", "owner_user_id", ownerUserId),
                )
                put("button_name", RelationshipCardButton.USER.value)
            },
        )
    }
}
