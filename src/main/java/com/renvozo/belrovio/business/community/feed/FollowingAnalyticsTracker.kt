/*
 * Logs a card-show event for a Following-tab post at most once per set owned by the caller,
 * because add returns false for a pair that is already tracked and the log is then skipped.
 */
package com.renvozo.belrovio.business.community.feed

import com.renvozo.belrovio.business.community.CommunityAnalyticsTab
import com.renvozo.belrovio.business.community.CommunityAnalytics

class FollowingAnalyticsTracker(
    private val trackedEvents: MutableSet<Pair<CommunityAnalyticsTab, String>>
) : (String) -> Unit {
    

    override fun invoke(postId: String) {
        val key = CommunityAnalyticsTab.FOLLOWING to postId
        if (trackedEvents.add(element = key)) {
            CommunityAnalytics.logDrawingCardShow(
                contentId = postId,
                tab = CommunityAnalyticsTab.FOLLOWING
            )
        }
    }
    
}
