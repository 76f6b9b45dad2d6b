package com.renvozo.belrovio.business.store

import app.store.StoreProduct

internal class ListIndexAccessor(
    private val items: List<StoreProduct>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here; the looked-up item is discarded.
        items[index]
        // Every item shares the same (null) content type.
        return null
    }
}
