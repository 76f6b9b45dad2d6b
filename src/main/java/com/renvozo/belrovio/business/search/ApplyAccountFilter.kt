/*
 * Passes the current account user id to the post interaction coordinator as its filter, suspending
 * until setFilter returns.
 */
package com.renvozo.belrovio.business.search

import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator

/** 将当前账号 id 同步给帖子交互协调器 */
internal suspend fun applyAccountFilter(
    postInteractions: PostSummaryInteractionCoordinator,
    accountUserId: String
) {
    postInteractions.setFilter(accountUserId)
}
