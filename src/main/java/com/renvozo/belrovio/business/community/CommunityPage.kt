/*
 * Maps each community page to its analytics PageId value.
 */
package com.renvozo.belrovio.business.community

import com.renvozo.belrovio.business.analytics.PageId

enum class CommunityPage(val pageId: PageId) {
    POST_DETAIL(PageId.POST_DETAIL),
    REPORT(PageId.REPORT),
}
