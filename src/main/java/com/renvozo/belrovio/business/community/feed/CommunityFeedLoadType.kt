/*
 * Enumerates three feed load kinds: initial load, refresh and next page.
 */
package com.renvozo.belrovio.business.community.feed

enum class CommunityFeedLoadType {
    INITIAL,
    REFRESH,
    NEXT_PAGE,
}
