package com.renvozo.belrovio.business.decompose

/**
 * Tries nextComparator first; only on a tie, compares entry keys by green, ascending. Keys must be
 * Rgb.
 */
class EntryPrimaryComparator<T>(private val nextComparator: Comparator<T>) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val basicOrder = nextComparator.compare(a, b)
        if (basicOrder != 0) return basicOrder
        val g0 = (a as Map.Entry<*, Int>).key
        val g1 = (b as Map.Entry<*, Int>).key
        return (g0 as PixelGridMapper.Rgb)
            .green.compareTo(
                (g1 as PixelGridMapper.Rgb).green
            )
    }
}
