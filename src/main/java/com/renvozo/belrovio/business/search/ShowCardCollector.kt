/*
 * Receives lists of visible card ids and sends one analytics event for each id not yet in the seen
 * set.
 */
package com.renvozo.belrovio.business.search

import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import kotlinx.coroutines.flow.FlowCollector
import analytics.AnalyticsTracker

/** 收集可见卡片 id 并上报曝光事件，每个 id 只上报一次 */
class ShowCardCollector(
    private val keyword: String,
    private val seenIds: MutableSet<String>
) : FlowCollector<List<String>> {
    /**
     * The seen set is supplied by the caller, so ids added by an earlier collector that shares it
     * are skipped, while a new empty set reports every id again.
     */
    override suspend fun emit(value: List<String>) {
        // All new ids are gathered before tracking starts. A duplicate within one list is reported
        // once, because the second add returns false.
        val newIds = mutableListOf<String>()
        for (id in value) {
            if (seenIds.add(id)) {
                newIds.add(id)
            }
        }
        for (id in newIds) {
            // Every event carries the fixed content type and source page together with the keyword
            // given at construction.
            AnalyticsTracker.track(
                "SearchAnalytics", "search_page_card_show",
                mapOf(
                    "content_id" to id,
                    "content_type" to AnalyticsContentType.DRAWING.value,
                    "source_page" to "图纸圈",
                    "keyword" to keyword
                )
            )
        }
    }
}
