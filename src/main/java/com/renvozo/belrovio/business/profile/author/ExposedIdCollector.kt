/*
 * Turns each batch of visible grid keys into card-show analytics events. The caller owns
 * exposedIds and this class adds to it, so an id reported once stays reported across later batches
 * and any later collector built with the same set.
 */
package com.renvozo.belrovio.business.profile.author

import app.profile.scroll.ProfileAnalytics
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import com.renvozo.belrovio.business.profile.model.toProfileContentTab
import community.model.PostSummary
import kotlinx.coroutines.flow.FlowCollector

// Reports a card exposure the first time each visible post id shows up.
class ExposedIdCollector(
    private val exposedIds: MutableSet<String>,
    private val posts: List<PostSummary>,
    private val meta: AuthorPageMeta,
    private val selectedTab: AuthorContentTab
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        // add returns false for an id already in the set, including one repeated within this
        // batch, so each id yields at most one event.
        value.forEach { id ->
            if (exposedIds.add(id)) {
                // The id is marked before this lookup, so an id with no match in posts gets no
                // event now or later from this set.
                posts.firstOrNull { it.id == id }?.let { post ->
                    ProfileAnalytics.trackCardShow(
                        userId = meta.author.uid,
                        contentId = post.id,
                        authorId = post.author.uid,
                        tab = selectedTab.toProfileContentTab(),
                        contentType = AnalyticsContentType.POST
                    )
                }
            }
        }
    }
}
