/*
 * Used as a no-argument callback that reports a tap on a post's author in search results, sending
 * the post id, keyword and drawing content type.
 */
package com.renvozo.belrovio.business.search

import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import community.model.PostSummary

class AuthorClickAction(
    private val keyword: String,
    private val post: PostSummary,
) : () -> Unit {
    override fun invoke() {
        SearchCardAnalytics.trackCardClick(
            contentId = post.id,
            keyword = keyword,
            target = SearchCardTarget.AUTHOR,
            type = AnalyticsContentType.DRAWING,
        )
    }
}
