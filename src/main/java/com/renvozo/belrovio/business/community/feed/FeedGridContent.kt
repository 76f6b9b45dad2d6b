/*
 * Fills the staggered grid in a fixed order: an optional full-width banner, one card per post,
 * then a full-width pagination footer that always comes last. It is a plain, non-composable
 * builder that the lazy grid runs. Each entry gets a stable key, so the grid can keep item state
 * and scroll position when the post list changes.
 */
package com.renvozo.belrovio.business.community.feed

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import community.model.PostSummary

class FeedGridContent(
    private val columnWidth: Int,
    private val gridState: LazyStaggeredGridState,
    private val banner: CommunityBannerUiState?,
    private val feedState: CommunityFeedUiState,
    private val onLoadMore: () -> Unit,
    private val onRetry: () -> Unit,
    private val onPostClick: (PostSummary) -> Unit,
    private val onItemClick: (PostSummary) -> Unit,
    private val onAuthorClick: (PostSummary) -> Unit,
    private val onLikeClick: (PostSummary) -> Unit,
    private val isLoading: Boolean
) : (LazyStaggeredGridScope) -> Unit {
    

    override fun invoke(scope: LazyStaggeredGridScope) {
        val currentBanner = this@FeedGridContent.banner
        if (currentBanner != null) {
            // The banner is added only when banner state exists. Being first, it sits at index 0,
            // which is what DiscoveryBannerItem's visibility check depends on.
            scope.item(
                key = "discover-banner",
                contentType = "community-banner",
                span = StaggeredGridItemSpan.FullLine,
                content = DiscoveryBannerItem(
                    banner = currentBanner,
                    imageWidth = this@FeedGridContent.columnWidth,
                    onPostClick = this@FeedGridContent.onPostClick,
                    onRetry = this@FeedGridContent.onLoadMore,
                    gridState = this@FeedGridContent.gridState
                )
            )
        }
        val posts = this@FeedGridContent.feedState.posts
        // Keys come from post.id, and the lazy grid requires keys to be unique, so a duplicate id
        // in the list makes the grid throw.
        scope.items(
            items = posts,
            key = { post -> post.id }
        ) { post ->
            DiscoveryPostCard(
                post = post,
                onItemClick = this@FeedGridContent.onItemClick,
                onAuthorClick = this@FeedGridContent.onAuthorClick,
                onLikeClick = this@FeedGridContent.onLikeClick,
                isLoading = this@FeedGridContent.isLoading
            )
        }
        // The footer is added even when the post list is empty, so it can show its loading or
        // retry state on its own.
        scope.item(
            key = "pagination-footer",
            contentType = "pagination-footer",
            span = StaggeredGridItemSpan.FullLine
        ) {
            PaginationFooter(
                feedState = this@FeedGridContent.feedState,
                onRetry = this@FeedGridContent.onRetry
            )
        }
    }
    
}
