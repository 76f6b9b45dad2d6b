/*
 * Orders pairs by first component, descending, then by the red and then the green of the Rgb
 * second, ascending. Green runs only when both earlier keys tie.
 */
package com.renvozo.belrovio.business.decompose

class PairTertiaryComparator<T>(private val nextComparator: PairSecondaryComparator<T>) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val basicOrder = nextComparator.compare(a, b)
        if (basicOrder != 0) return basicOrder
        val g0 = (a as Pair<*, PixelGridMapper.Rgb>).second
        val g1 = (b as Pair<*, PixelGridMapper.Rgb>).second
        return g0.green.compareTo(g1.green)
    }
}
