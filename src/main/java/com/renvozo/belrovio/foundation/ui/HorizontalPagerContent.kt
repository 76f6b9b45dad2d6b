/*
 * Renders one page of an image pager as a ZoomablePreviewImage and marks it active only once the
 * pager has settled on that page.
 */
package com.renvozo.belrovio.foundation.ui

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable

class HorizontalPagerContent(
    private val imageUrls: List<String>,
    private val imageTitle: String,
    private val pagerState: PagerState,
) {
    @Composable
    operator fun invoke(
        scope: PagerScope,
        page: Int,
    ) {
        // page must be a valid index into imageUrls, or this lookup throws.
        val url = imageUrls[page]
        // Only the settled page counts as the current one.
        val isCurrentPage = pagerState.settledPage == page
        ZoomablePreviewImage(
            imageUrl = url,
            title = imageTitle,
            isActive = isCurrentPage,
        )
    }
}
