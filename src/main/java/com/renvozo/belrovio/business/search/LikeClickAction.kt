package com.renvozo.belrovio.business.search

import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import community.model.PostSummary

/**
 * post.liked is read when the tap fires, so this must be built with the like state from before the
 * toggle.
 */
class LikeClickAction(
    private val keyword: String,
    private val post: PostSummary,
) : () -> Unit {
    override fun invoke() {
        SearchCardAnalytics.trackCardClick(
            contentId = post.id,
            keyword = keyword,
            // Reports the action the tap performs: unliking an already liked post, liking otherwise.
            target = if (post.liked) SearchCardTarget.UNLIKE else SearchCardTarget.LIKE,
            type = AnalyticsContentType.DRAWING,
        )
    }
}
