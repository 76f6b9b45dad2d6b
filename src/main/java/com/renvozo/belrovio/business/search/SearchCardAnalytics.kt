package com.renvozo.belrovio.business.search

import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import analytics.AnalyticsTracker

object SearchCardAnalytics {
    /** Reports a click on a search result card; the content type is left out when [type] is null. */
    fun trackCardClick(
        contentId: String,
        keyword: String,
        target: SearchCardTarget,
        type: AnalyticsContentType? = null,
    ) {
        AnalyticsTracker.track(
            "SearchAnalytics",
            "search_page_card_click",
            buildMap {
                put("content_id", contentId)
                // content_type is only put when a type is given, so author-name clicks send no
                // such key.
                type?.let { put("content_type", it.value) }
                // source_page is the same fixed value for every click reported here.
                put("source_page", "图纸圈")
                put("keyword", keyword)
                put("button_name", target.value)
            },
        )
    }
}
