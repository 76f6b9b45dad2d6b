/*
 * Calls onLoadMore on first composition and each time refreshing turns false.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
private fun ProfilePostGridLoadMoreEffect(
    refreshing: Boolean,
    onLoadMore: () -> Unit
) {
    // Nothing reruns while refreshing stays unchanged.
    LaunchedEffect(refreshing) {
        if (!refreshing) {
            onLoadMore()
        }
    }
}
