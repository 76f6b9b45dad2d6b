/*
 * Reads the item at the given index, then returns null for every index, so all rows report the
 * same content type.
 */
package com.renvozo.belrovio.business.community.detail

/**
 * 给 LazyColumn 提供 contentType
 */
class ItemContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
