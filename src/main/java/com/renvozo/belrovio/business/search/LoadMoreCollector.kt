package com.renvozo.belrovio.business.search

import kotlinx.coroutines.flow.FlowCollector
import user.SearchUser

// Requests the next page once the observed index comes within six items of the end of the loaded list.
internal class LoadMoreCollector(
    private val page: SearchPageState<SearchUser>,
    private val onLoadMore: () -> Unit
): FlowCollector<Int> {
    override suspend fun emit(lastVisibleIndex: Int) {
        // A null cursor means there is no next page. With 20 items, indices from 14 trigger.
        if (page.nextCursor != null && lastVisibleIndex >= page.items.size - 6) {
            onLoadMore()
        }
    }
}
