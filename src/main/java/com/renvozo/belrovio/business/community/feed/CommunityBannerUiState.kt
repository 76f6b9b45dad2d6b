/*
 * Discover banner state; isLoading starts true, so a fresh state shows loading with no banners.
 */
package com.renvozo.belrovio.business.community.feed

import com.renvozo.belrovio.foundation.style.AppText
import community.model.Banner

data class CommunityBannerUiState(
    val items: List<Banner> = emptyList(),
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val error: AppText? = null,
)
