/*
 * Reports a tap on a post card in search results with the post id, keyword and drawing content
 * type; only the target differs from AuthorClickAction.
 */
package com.renvozo.belrovio.business.search

import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import community.model.PostSummary

class CardClickAction(
    private val keyword: String,
    private val post: PostSummary,
) : () -> Unit {
    override fun invoke() {
        SearchCardAnalytics.trackCardClick(
            contentId = post.id,
            keyword = keyword,
            target = SearchCardTarget.CARD,
            type = AnalyticsContentType.DRAWING,
        )
    }
}
