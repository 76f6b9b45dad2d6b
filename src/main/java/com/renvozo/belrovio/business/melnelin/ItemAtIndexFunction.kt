/*
 * Indexes into the list, throwing if the index is out of range, and always returns null.
 */
package com.renvozo.belrovio.business.melnelin

internal class ItemAtIndexFunction(
    private val items: ArrayList<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // 只读取元素，不区分内容类型
        items[index]
        return null
    }
}
