/*
 * A Function1 over indexes that does nothing and returns null.
 */
package com.renvozo.belrovio.business.community.detail

import java.util.ArrayList
import community.model.PatternColor

class IndexedItemNoop(
    private val items: ArrayList<PatternColor>
) : Function1<Int, Any?> {

    /**
     * 索引越界属于调用方约束，
     * 这里不额外做降级
     */
    override fun invoke(index: Int): Any? {
        // The read is kept, so an out-of-range index still throws.
        items[index]
        return null
    }
}
