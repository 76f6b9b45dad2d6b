/*
 * Turns a per-item lambda into an index-based call by reading items[index] first.
 */
package com.renvozo.belrovio.business.profile.sidebar

class IndexedItemInvoker<T>(private val itemContent: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return itemContent.invoke(items[index])
    }
}
