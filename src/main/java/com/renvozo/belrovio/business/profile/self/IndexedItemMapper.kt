package com.renvozo.belrovio.business.profile.self

// Maps a list index to the transform of the item at that index.
class IndexedItemMapper(
    val transform: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside 0 until items.size throws IndexOutOfBoundsException before transform runs.
     */
    override fun invoke(index: Int): Any? =
        transform(items[index])
}
