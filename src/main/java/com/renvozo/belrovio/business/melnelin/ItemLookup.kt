package com.renvozo.belrovio.business.melnelin

// Reads the item at the index but reports no content type for it.
internal class ItemLookup(private val items: ArrayList<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // get still throws IndexOutOfBoundsException for an index outside the list.
        items.get(index)
        return null
    }
}
