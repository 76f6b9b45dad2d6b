/*
 * Builds the discovery feed as a two-column staggered grid inside a BoxWithConstraints. On each
 * composition it works out a per-column cover width in pixels from the available width and starts
 * cover prefetching for the current posts at that width. It then hands item layout to
 * FeedGridContent, which adds the optional banner, the post cards and a pagination footer. Feed
 * data, the loading flag and the click callbacks come in through the constructor and are passed
 * down unchanged. The prefetcher, the grid and the banner item share one grid state, so they agree
 * on the scroll position.
 */
package com.renvozo.belrovio.business.community.feed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import community.model.PostSummary

class DiscoveryGridLayout(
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
) : @Composable (BoxWithConstraintsScope) -> Unit {
    

    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // The 27dp is the grid's 9dp left padding, 9dp right padding and the 9dp gap between the
        // two columns, and what remains is split in half. At 360dp wide and density 3: (360 - 27)
        // / 2 = 166.5dp = 499.5px, which rounds to 500px.
        val imageWidth = with(
            LocalDensity.current
        ) {
            (
                (
                    scope.maxWidth - 27.dp
                    ) / 2
                ).roundToPx()
        }
        val posts = this@DiscoveryGridLayout.feedState.posts
        val hasBanner = this@DiscoveryGridLayout.banner != null
        val isLoading = this@DiscoveryGridLayout.isLoading
        // hasBanner matters because, when a banner exists, FeedGridContent places it at grid index
        // 0, ahead of the posts.
        CommunityCoverPrefetch(
            posts = posts,
            gridState = this@DiscoveryGridLayout.gridState,
            hasBanner = hasBanner,
            isLoading = isLoading,
            imageWidth = imageWidth
        )
        
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = androidx.compose.ui.Modifier.fillMaxSize(),
            state = this@DiscoveryGridLayout.gridState,
            contentPadding = PaddingValues(9.dp, 12.dp, 9.dp, 9.dp),
            reverseLayout = false,
            verticalItemSpacing = 9.dp,
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            content = remember(
                this@DiscoveryGridLayout.banner,
                this@DiscoveryGridLayout.columnWidth,
                this@DiscoveryGridLayout.onPostClick,
                this@DiscoveryGridLayout.onLoadMore,
                this@DiscoveryGridLayout.gridState,
                this@DiscoveryGridLayout.feedState,
                this@DiscoveryGridLayout.onItemClick,
                this@DiscoveryGridLayout.onAuthorClick,
                this@DiscoveryGridLayout.onLikeClick,
                this@DiscoveryGridLayout.isLoading,
                this@DiscoveryGridLayout.onRetry
            ) {
                // FeedGridContent is created inside remember, so the grid gets the same content
                // instance across recompositions and rebuilds its item list only when one of the
                // listed keys changes.
                com.renvozo.belrovio.business.community.feed.FeedGridContent(
                    columnWidth = this@DiscoveryGridLayout.columnWidth,
                    gridState = this@DiscoveryGridLayout.gridState,
                    banner = this@DiscoveryGridLayout.banner,
                    feedState = this@DiscoveryGridLayout.feedState,
                    onLoadMore = this@DiscoveryGridLayout.onLoadMore,
                    onRetry = this@DiscoveryGridLayout.onRetry,
                    onPostClick = this@DiscoveryGridLayout.onPostClick,
                    onItemClick = this@DiscoveryGridLayout.onItemClick,
                    onAuthorClick = this@DiscoveryGridLayout.onAuthorClick,
                    onLikeClick = this@DiscoveryGridLayout.onLikeClick,
                    isLoading = this@DiscoveryGridLayout.isLoading
                )
            }
        )
    }
    
}
