/*
 * State for the whole community screen: the selected channel and a separate feed state per
 * channel; the Discover feed starts in initial loading, while the Following feed starts idle.
 */
package com.renvozo.belrovio.business.community.feed

import com.renvozo.belrovio.foundation.style.AppText

data class CommunityUiState(
    val selectedChannel: CommunityChannel = CommunityChannel.Discover,
    val discoverFeed: CommunityFeedUiState = CommunityFeedUiState(isInitialLoading = true),
    val discoverBanners: CommunityBannerUiState = CommunityBannerUiState(),
    val followingFeed: CommunityFeedUiState = CommunityFeedUiState(),
    val interactionError: AppText? = null,
)
