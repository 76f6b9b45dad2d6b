package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

/** Footer cell of the post results grid. */
fun PostResultsItemContent(
    state: SearchPageState<*>,
    onRetry: () -> Unit,
): @Composable LazyStaggeredGridItemScope.() -> Unit = {
    SearchListFooter(
        state = state,
        onRetry = onRetry,
    )
}
