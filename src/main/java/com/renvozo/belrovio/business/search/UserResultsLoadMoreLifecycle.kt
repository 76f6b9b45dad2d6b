/*
 * Runs the load-more check only while the lifecycle is STARTED or later.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import user.SearchUser

internal suspend fun userResultsLoadMoreLifecycle(
    lifecycle: Lifecycle,
    listState: LazyListState,
    page: SearchPageState<SearchUser>,
    onLoadMore: () -> Unit
) {
    // Each restart builds a new LoadMoreCollector over the same page object; the call suspends
    // until the lifecycle is destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        userResultsLoadMoreEffect(listState, page, onLoadMore)
    }
}
