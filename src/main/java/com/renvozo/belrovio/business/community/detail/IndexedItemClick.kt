/*
 * Adapts a two-argument action into a function of the index alone by looking up the item at that
 * index and passing both to the action.
 */
package com.renvozo.belrovio.business.community.detail

import java.util.ArrayList
import community.model.PatternColor

class IndexedItemClick(
    private val action: (Int, PatternColor) -> Any?,
    private val items: ArrayList<PatternColor>
) : Function1<Int, Any?> {

    /**
     * 索引越界属于调用方约束，
     * 这里不额外做降级
     */
    override fun invoke(index: Int): Any? {
        val _col = items[index]
        return action(index, _col)
    }
}
