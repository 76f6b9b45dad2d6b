/*
 * Chooses between a status layout and the post grid for one community feed. With no posts it
 * stacks the optional banner section above a weighted area that shows loading, error or empty
 * state. Once any post exists, the feed, banners, login prompt and all callbacks go to
 * DiscoveryPostGrid.
 */
package com.renvozo.belrovio.business.community.feed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.foundation.style.asString

@Composable
fun CommunityFeedContent(
    feed: CommunityFeedUiState,
    banners: CommunityBannerUiState?,
    gridColumnCount: Int,
    onBannerSlideClick: (Any?) -> Unit,
    onBannerRetry: () -> Unit,
    onRetry: () -> Unit,
    signedIn: Boolean,
    onLoginClick: () -> Unit,
    gridState: LazyStaggeredGridState,
    onRefresh: () -> Unit,
    onPostClick: (Any?) -> Unit,
    onFollowClick: (Any?) -> Unit,
    onLoadMore: (Any?) -> Unit,
    onVisiblePostChange: (Any?) -> Unit,
    onFollowingEmptyAction: () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Emptiness is checked before loading or error, so while posts are present the grid stays
        // up even if initialError is set.
        if (feed.posts.isEmpty()) Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // No banner section is drawn when banners is null.
            banners?.let { CommunityBannerSection(state = it, gridColumnCount = gridColumnCount, onSlideClick = onBannerSlideClick, onRetry = onBannerRetry, false, {}) }
            Box(modifier = Modifier.weight(1f, true), contentAlignment = Alignment.TopStart) {
                val error = feed.initialError
                // Loading takes precedence over an error, and EmptyState appears only when neither
                // applies; hasBanner tells LoadingState whether banners sit above it.
                if (feed.isInitialLoading) LoadingState(hasBanner = banners != null) else if (error != null) ErrorState(text = error.asString(), onRetry = onRetry) else EmptyState(signedIn, onLoginClick)
            }
        } else Box(modifier = Modifier.fillMaxSize()) {
            // showLoginPrompt is the inverse of signedIn, and the trailing callbacks are passed by
            // position, so their order must follow DiscoveryPostGrid's parameters.
            DiscoveryPostGrid(state = feed, banners = banners, showLoginPrompt = !signedIn, gridState = gridState, gridColumnCount = gridColumnCount, onRefresh = onRefresh, onPostClick, onFollowClick, onLoadMore, onVisiblePostChange, onBannerSlideClick, onBannerRetry)
        }
    }
}
