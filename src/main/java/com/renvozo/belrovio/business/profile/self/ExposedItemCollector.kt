/*
 * Turns each list of visible post ids into card-show analytics events, acting as the collector for
 * a grid's visible-key flow. Seen ids live in the exposedIds set passed in, so they outlast any
 * single collector instance.
 */
package com.renvozo.belrovio.business.profile.self

import app.profile.scroll.ProfileAnalytics
import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import kotlinx.coroutines.flow.FlowCollector

// Reports a card exposure the first time each visible post id is seen.
class ExposedItemCollector(
    private val exposedIds: MutableSet<String>,
    private val content: PostPage,
    private val visitUserId: String,
    private val tab: SelfProfileTab
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        value.forEach { postId ->
            if (exposedIds.add(postId)) {
                content.posts.firstOrNull { post -> post.id == postId }?.let { post ->
                    ProfileAnalytics.trackCardShow(
                        visitUserId = visitUserId,
                        contentId = post.id,
                        ownerUserId = post.author.id,
                        tab = tab.toContentTab(),
                        contentType = AnalyticsContentType.DRAWING
                    )
                }
            }
        }
    }
}
