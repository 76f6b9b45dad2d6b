/*
 * Reports a card-show analytics event the first time each uid appears in a list of visible card
 * keys, using the caller's exposedIds set to skip uids already reported.
 */
package com.renvozo.belrovio.business.profile.self

import analytics.AnalyticsTracker
import kotlinx.coroutines.flow.FlowCollector

/** 卡片曝光累积去重上报。 */
internal class CardExposureCollector(
    private val exposedIds: MutableSet<String>,
    private val analyticsTab: RelationshipAnalyticsTab,
    private val ownerUserId: String
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        // Set.add returns false for a uid already in exposedIds, so emitting [a, b] and then [b,
        // c] tracks a, b and c once each.
        value.forEach { uid ->
            if (exposedIds.add(uid)) {
                AnalyticsTracker.track(
                    "SelfProfileAnalytics",
                    "focus_fans_page_card_show",
                    buildMap {
                        put("tab_name", analyticsTab.value)
                        put("card_user_id", AnalyticsParamValidator.validateParam("focus_fans_page_card_show", "card_user_id", uid))
                        put("owner_user_id", AnalyticsParamValidator.validateParam("focus_fans_page_card_show", "owner_user_id", ownerUserId))
                    }
                )
            }
        }
    }
}
