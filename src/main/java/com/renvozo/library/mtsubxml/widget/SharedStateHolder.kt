/*
 * Holds one process-wide, mutable CommunityBannerUiState slot that any caller can read or
 * overwrite.
 */
package com.renvozo.library.mtsubxml.widget

import com.renvozo.belrovio.business.community.feed.CommunityBannerUiState

object SharedStateHolder {
    var cachedInstance: CommunityBannerUiState? = null
}
