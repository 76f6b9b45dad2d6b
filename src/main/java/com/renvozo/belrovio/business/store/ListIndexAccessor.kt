package com.renvozo.belrovio.business.store

import catalog.ProductItem

internal class ListIndexAccessor(
    private val items: List<ProductItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here; the looked-up item is discarded.
        items[index]
        // Every item shares the same (null) content type.
        return null
    }
}
