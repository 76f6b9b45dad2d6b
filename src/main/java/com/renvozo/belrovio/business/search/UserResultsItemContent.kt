package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Footer row of the user results list. */
fun UserResultsItemContent(
    state: SearchPageState<*>,
    onRetry: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    SearchListFooter(
        state = state,
        onRetry = onRetry,
    )
}
