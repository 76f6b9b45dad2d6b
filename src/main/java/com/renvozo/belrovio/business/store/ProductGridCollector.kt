/*
 * Calls onLoadMore for each true value, but only if enabled was true at construction; false values
 * do nothing.
 */
package com.renvozo.belrovio.business.store

import kotlinx.coroutines.flow.FlowCollector

internal class ProductGridCollector(
    private val enabled: Boolean,
    private val onLoadMore: () -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && enabled) {
            onLoadMore()
        }
    }
}
