package com.renvozo.belrovio.business.creation

// Content type lookup: touches the item at the index and reports no content type.
private class IndexLookup(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an index outside the list.
        items[index]
        return null
    }
}
