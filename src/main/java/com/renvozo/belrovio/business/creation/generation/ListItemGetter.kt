/*
 * Reads the item, so an out-of-range index still throws before the null result.
 */
package com.renvozo.belrovio.business.creation.generation

class ListItemGetter(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // 不区分内容类型，始终返回 null
        return null
    }
}
