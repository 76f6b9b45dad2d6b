package com.renvozo.belrovio.business.store

import catalog.ProductItem
import kotlinx.coroutines.flow.FlowCollector

internal class ProductListCollector(
    private val onProductItem: (ProductItem) -> Unit,
) : FlowCollector<List<ProductItem>> {
    /**
     * Calls onProductItem once per item, in list order; an empty list calls nothing.
     */
    override suspend fun emit(value: List<ProductItem>) {
        value.forEach { item -> onProductItem(item) }
    }
}
