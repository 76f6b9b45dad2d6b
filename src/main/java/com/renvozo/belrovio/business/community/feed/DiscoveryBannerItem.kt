/*
 * Wraps the community banner section as a full-width staggered-grid item, passing the banner state
 * and callbacks through unchanged and turning on its on-ready animation.
 */
package com.renvozo.belrovio.business.community.feed

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import community.model.PostSummary

class DiscoveryBannerItem(
    private val banner: CommunityBannerUiState,
    private val imageWidth: Int,
    private val onPostClick: (PostSummary) -> Unit,
    private val onRetry: () -> Unit,
    private val gridState: LazyStaggeredGridState
) : @Composable (LazyStaggeredGridItemScope) -> Unit {
    

    @Composable
    override fun invoke(
        scope: LazyStaggeredGridItemScope
    ) {
        // This remembers a lambda rather than a Boolean, so firstVisibleItemIndex is read only
        // when the banner section calls it, not during this composition. It reports true while the
        // grid's first visible item is index 0.
        val isBannerVisible = remember(
            this@DiscoveryBannerItem.gridState
        ) { { this@DiscoveryBannerItem.gridState.firstVisibleItemIndex == 0 } }
        CommunityBannerSection(
            banner = this@DiscoveryBannerItem.banner,
            imageWidth = this@DiscoveryBannerItem.imageWidth,
            onPostClick = this@DiscoveryBannerItem.onPostClick,
            onRetry = this@DiscoveryBannerItem.onRetry,
            animateOnReady = true,
            isVisible = isBannerVisible
        )
    }
    
}
