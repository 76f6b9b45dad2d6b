/*
 * Looks up the list item at a numeric key and returns mapper's result for it.
 */
package com.renvozo.belrovio.business.profile.sidebar

class ItemIndexMapper(
    val mapper: (Any?) -> Any?,
    val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(key: Any?) =
        mapper.invoke(items[(key as Number).toInt()])
}
