/*
 * Reads the item at the numeric key, so bad keys still throw, then returns null.
 */
package com.renvozo.belrovio.business.profile.sidebar

/**
 * 按下标取出列表项，内容类型始终为 null
 */
class ItemAccessor(
    val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(key: Any?) =
        items[(key as Number).toInt()].run { null }
}
