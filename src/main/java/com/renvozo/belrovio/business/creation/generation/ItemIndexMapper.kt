/*
 * Turns a list index into what block yields for the item at that index.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.gestures.w

class ItemIndexMapper(
    private val block: w,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return block.invoke(items[index])
    }
}
