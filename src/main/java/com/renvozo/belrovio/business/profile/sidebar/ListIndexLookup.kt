package com.renvozo.belrovio.business.profile.sidebar

/**
 * Reads the item at the given index; no content type is assigned.
 */
class ListIndexLookup<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index, even though nothing is returned.
        items[index]
        return null
    }
}
