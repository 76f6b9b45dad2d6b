/*
 * Fills a staggered grid with the author's posts: an empty list gives one full-width placeholder,
 * otherwise one card per post whose click and long press report that card's post.
 */
package com.renvozo.belrovio.business.profile.author

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import community.model.PostSummary
import community.feed.card.CommunityPostCard

internal class AuthorContentGridBuilder(
    private val items: List<PostSummary>,
    private val onPostClick: (PostSummary) -> Unit,
    private val onPostLongPress: (PostSummary) -> Unit,
    private val selectedTab: AuthorContentTab,
    private val lifecycle: Lifecycle,
    private val onRefresh: () -> Unit,
) : (LazyStaggeredGridScope) -> Unit {
    override fun invoke(p1: LazyStaggeredGridScope) {
        val builder = p1
        // The early return keeps the empty case to exactly one cell, keyed "empty" and spanning
        // the whole line.
        if (items.isEmpty()) {
            builder.item(
                key = "empty",
                span = StaggeredGridItemSpan.FullLine,
            ) { EmptyPatternsItemContent() }
            return
        }
        builder.items(
            count = items.size,
            key = { index: Int -> items[index].id },
            contentType = { items[it]; null },
        ) { index ->
            val post = items[index]
            CommunityPostCard(
                post,
                { onPostClick.invoke(post) },
                null,
                { onPostLongPress.invoke(post) },
                true,
            )
            // Only the first post's cell starts the effect. It restarts when the tab, that post's
            // id or the lifecycle changes, and it is cancelled once that cell leaves composition.
            if (post.id == items.firstOrNull()?.id) {
                LaunchedEffect(selectedTab, post.id, lifecycle) {
                    loadMoreWhileStarted(lifecycle, onRefresh)
                }
            }
        }
    }
}
