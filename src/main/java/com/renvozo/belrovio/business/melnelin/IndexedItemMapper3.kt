package com.renvozo.belrovio.business.melnelin

// Maps a list index to the value the given mapper produces for the item at that index.
fun <T> indexedItems(
    items: ArrayList<T>,
    mapper: (T) -> Any?
): ((index: Int) -> Any?) = { index ->
    mapper(items[index])
}
