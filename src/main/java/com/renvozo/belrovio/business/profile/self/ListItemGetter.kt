package com.renvozo.belrovio.business.profile.self

// Reads the item at the index and yields no value for it.
class ListItemGetter(
    val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index, so a bad index fails here.
        items[index]
        return null
    }
}
