/*
 * Enumerates the two community feed channels, each carrying a string resource ID for its display
 * label.
 */
package com.renvozo.belrovio.business.community.feed

import androidx.annotation.StringRes
import com.renvozo.belrovio.R

enum class CommunityChannel(
    @StringRes val labelRes: Int
) {
    Following(R.string.community_channel_following),
    Discover(R.string.community_channel_discover)
}
