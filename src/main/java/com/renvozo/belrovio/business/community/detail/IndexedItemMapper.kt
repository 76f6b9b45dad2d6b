/*
 * Wraps base so callers supply only an index, and the item at that index in items is passed along
 * with it.
 */
package com.renvozo.belrovio.business.community.detail

class IndexedItemMapper(
    private val base: (Int, Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = base(index, items[index])
}
