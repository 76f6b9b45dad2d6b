package com.renvozo.belrovio.business.store

import catalog.ProductItem

internal class IndexedItemMapper(
    private val itemContent: (ProductItem) -> Any,
    private val items: List<ProductItem>,
) : (Int) -> Any? {
    /**
     * The index must lie within items; an index out of range throws.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return itemContent(item)
    }
}
