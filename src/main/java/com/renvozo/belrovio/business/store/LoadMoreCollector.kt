package com.renvozo.belrovio.business.store

import app.store.StoreProduct
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val downstream: FlowCollector<Boolean>,
    private val items: List<StoreProduct>,
) : FlowCollector<Int> {
    /**
     * With 10 items, indexes 7 and up give true; with 3 or fewer items, any index from 0 does.
     */
    override suspend fun emit(value: Int) {
        // True once the index reaches one of the last three items.
        downstream.emit(value >= items.lastIndex - 2)
    }
}
