/*
 * Turns a per-item mapper into an index lookup; an out-of-range index throws.
 */
package com.renvozo.belrovio.business.community.feed

class IndexedItemAction<T>(
    private val mapper: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = mapper(items[index])
}
