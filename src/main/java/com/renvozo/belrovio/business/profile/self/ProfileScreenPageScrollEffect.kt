/*
 * Keeps the pager on selectedPage, snapping back whenever its current page differs.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
private fun ProfileScreenPageScrollEffect(
    pagerState: PagerState,
    selectedPage: Int
) {
    // Also keyed on currentPage, so a swipe to another page is undone.
    LaunchedEffect(selectedPage, pagerState.currentPage) {
        if (pagerState.currentPage != selectedPage) {
            pagerState.scrollToPage(selectedPage)
        }
    }
}
