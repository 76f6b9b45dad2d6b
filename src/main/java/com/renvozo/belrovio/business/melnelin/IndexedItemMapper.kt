package com.renvozo.belrovio.business.melnelin

import androidx.compose.animation.core.MelneLinColorKey

// Maps a position to the transform's result for the item at that position.
class IndexedItemMapper(
    private val transform: MelneLinColorKey,
    private val items: ArrayList<*>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException from the list.
     */
    override fun invoke(index: Int): Any? = transform.invoke(items[index])
}
