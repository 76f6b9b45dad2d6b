/*
 * Applies the mapper to the user at the given index; out-of-range indices throw.
 */
package com.renvozo.belrovio.business.search

class IndexedUserMapper(
    private val mapper: (Any) -> Any,
    private val users: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = users[index]
        return mapper(item)
    }
}
