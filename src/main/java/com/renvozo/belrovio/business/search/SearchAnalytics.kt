package com.renvozo.belrovio.business.search

import analytics.AnalyticsTracker

/** Reports a finished search once both result tabs have loaded their first page. */
internal object SearchAnalytics {
    fun reportSuccess(keyword: String, searchType: SearchType, hasResult: Boolean) {
        AnalyticsTracker.track(
            "SearchAnalytics",
            "search_page_search_success",
            mapOf(
                "keyword" to keyword,
                "search_type" to searchType.value,
                "is_result" to if (hasResult) "1" else "0",
            ),
        )
    }
}
