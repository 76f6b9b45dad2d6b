package com.renvozo.belrovio.business.creation

// Content type lookup for list items: every item uses the default null content type.
class HistoryItemKeyFunction(val items: List<*>) : (Int) -> Any? {
    /**
     * Indexing throws for an out-of-range index before null is returned.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
