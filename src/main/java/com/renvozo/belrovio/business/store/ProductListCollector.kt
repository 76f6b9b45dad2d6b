/*
 * Passes each product of every emitted list to onProductItem in order; an empty list triggers no
 * call.
 */
package com.renvozo.belrovio.business.store

import app.store.StoreProduct
import kotlinx.coroutines.flow.FlowCollector

internal class ProductListCollector(
    private val onProductItem: (StoreProduct) -> Unit,
) : FlowCollector<List<StoreProduct>> {
    override suspend fun emit(value: List<StoreProduct>) {
        value.forEach { item -> onProductItem(item) }
    }
}
