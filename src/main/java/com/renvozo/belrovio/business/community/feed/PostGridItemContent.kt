/*
 * Renders one staggered-grid cell by looking up the post at the given index and building a
 * CommunityPostCard for it, with each of the three click callbacks bound to that post. The bound
 * callbacks are remembered, so recomposition keeps reusing the same instances until the post or
 * the callback changes.
 */
package com.renvozo.belrovio.business.community.feed

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import community.feed.card.CommunityPostCard
import community.model.PostSummary

class PostGridItemContent(
    private val posts: List<PostSummary>,
    private val onPrimaryClick: (PostSummary) -> Unit,
    private val onSecondaryClick: (PostSummary) -> Unit,
    private val onTertiaryClick: (PostSummary) -> Unit,
    private val showCover: Boolean
) : @Composable LazyStaggeredGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        // The index must lie within posts, or the list access throws.
        val post = posts[index]

        CommunityPostCard(
            post = post,
            onPrimaryClick = remember(onPrimaryClick, post) {
                // Keyed on both values, so a different post at this index gets a freshly bound
                // click.
                MutedColor(post, onPrimaryClick)
            },
            onSecondaryClick = remember(onSecondaryClick, post) {
                PostSecondaryAction(post, onSecondaryClick)
            },
            onTertiaryClick = remember(onTertiaryClick, post) {
                PostTertiaryAction(post, onTertiaryClick)
            },
            revealInteractions = true,
            coverAspectRatio = calculateCoverRatio(post, showCover)
        )
    }
}
