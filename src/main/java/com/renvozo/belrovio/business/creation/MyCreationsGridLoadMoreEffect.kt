package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun MyCreationsGridLoadMoreEffect(
    lastVisibleIndex: Int,
    state: MyCreationsUiState,
    onLoadMore: () -> Unit,
) {
    // With ten items, lastIndex is 9, so this fires once index 7 is visible.
    LaunchedEffect(lastVisibleIndex) {
        // Request the next page once one of the last two items becomes visible.
        if (lastVisibleIndex >= state.items.lastIndex - 2) {
            onLoadMore()
        }
    }
}
