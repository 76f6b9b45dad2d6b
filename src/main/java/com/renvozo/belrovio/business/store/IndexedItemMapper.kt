/*
 * Maps a grid index to itemContent of the product at that index; an index outside items throws.
 */
package com.renvozo.belrovio.business.store

import app.store.StoreProduct

internal class IndexedItemMapper(
    private val itemContent: (StoreProduct) -> Any,
    private val items: List<StoreProduct>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return itemContent(item)
    }
}
