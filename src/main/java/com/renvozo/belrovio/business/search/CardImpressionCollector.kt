/*
 * Tracks a card-show event for each visible content id not yet in the shared reportedIds set.
 */
package com.renvozo.belrovio.business.search

import analytics.AnalyticsTracker
import kotlinx.coroutines.flow.FlowCollector

// Reports a card-show event only the first time each content id becomes visible.
internal class CardImpressionCollector(
    private val keyword: String,
    private val reportedIds: MutableSet<String>
): FlowCollector<List<String>> {
    override suspend fun emit(visibleIds: List<String>) {
        // add returns false for ids already present, so repeats within one list or across
        // emissions are skipped; the set is changed in place.
        visibleIds.filter { reportedIds.add(it) }.forEach {
            AnalyticsTracker.track(
                "SearchAnalytics",
                "search_page_card_show",
                mapOf(
                    "content_id" to it,
                    "source_page" to "\u56fe\u7eb8\u5708",
                    "keyword" to keyword
                )
            )
        }
    }
}
