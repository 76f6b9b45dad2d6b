/*
 * Orders map entries with Rgb keys by the wrapped chain's order, then by key green, then by key
 * blue, each ascending. Each later key runs only when every earlier one ties.
 */
package com.renvozo.belrovio.business.decompose

class EntrySecondaryComparator<T>(private val nextComparator: EntryPrimaryComparator<T>) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val basicOrder = nextComparator.compare(a, b)
        if (basicOrder != 0) return basicOrder
        val g0 = (a as Map.Entry<*, Int>).key
        val g1 = (b as Map.Entry<*, Int>).key
        return (g0 as PixelGridMapper.Rgb)
            .blue.compareTo(
                (g1 as PixelGridMapper.Rgb).blue
            )
    }
}
