/*
 * Yields a null key for each item, still throwing on out-of-range indices.
 */
package com.renvozo.belrovio.business.search

class NullItemKey(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // 访问元素以校验下标
        items[index]
        return null
    }
}
