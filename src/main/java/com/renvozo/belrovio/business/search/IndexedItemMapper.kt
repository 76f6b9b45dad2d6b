/*
 * Maps the item at a list index through the mapper; out-of-range indices throw.
 */
package com.renvozo.belrovio.business.search

class IndexedItemMapper(
    private val mapper: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return mapper(item)
    }
}
