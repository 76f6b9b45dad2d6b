/*
 * Renders one post card in a staggered search grid from a post list and an index. For each post it
 * remembers three click handlers keyed on the callback, the post and the keyword, so a handler is
 * rebuilt only when one of those changes, and passes them to CommunityPostCard.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import community.model.PostSummary
import community.feed.card.CommunityPostCard

class StaggeredPostItem(
    private val posts: List<PostSummary>,
    private val onCardClick: (PostSummary, () -> Unit) -> Unit,
    private val keyword: String,
    private val onAuthorClick: (String, () -> Unit) -> Unit,
    private val onLikeClick: (PostSummary, () -> Unit) -> Unit
) : @Composable (LazyStaggeredGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        // An index outside the post list throws here.
        val post = posts[index]
        val cardClick = remember(onCardClick, post, keyword) { CardClickHandler(onCardClick, post, keyword) }
        val authorClick = remember(onAuthorClick, post, keyword) { AuthorActionHandler(onAuthorClick, post, keyword) }
        val likeClick = remember(onLikeClick, post, keyword) { LikeActionHandler(onLikeClick, post, keyword) }
        CommunityPostCard(
            post = post,
            onPostClick = cardClick,
            onAuthorClick = authorClick,
            onLikeClick = likeClick
        )
    }
}
