/*
 * Turns a flow of indexes into a flow of booleans by wrapping each downstream collector in a
 * LoadMoreCollector over the same items.
 */
package com.renvozo.belrovio.business.store

import app.store.StoreProduct
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreFlow(
    private val source: Flow<Int>,
    private val items: List<StoreProduct>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Nothing runs until collect is called, and each call starts its own collection of source.
        source.collect(LoadMoreCollector(collector, items))
    }
}
