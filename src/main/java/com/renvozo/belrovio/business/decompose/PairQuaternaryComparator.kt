/*
 * Orders pairs by first component, descending, then by the red, green and blue of the Rgb second,
 * ascending. Blue decides only when all earlier keys tie.
 */
package com.renvozo.belrovio.business.decompose

class PairQuaternaryComparator<T>(private val nextComparator: PairTertiaryComparator<T>) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val basicOrder = nextComparator.compare(a, b)
        if (basicOrder != 0) return basicOrder
        val g0 = (a as Pair<*, PixelGridMapper.Rgb>).second
        val g1 = (b as Pair<*, PixelGridMapper.Rgb>).second
        return g0.blue.compareTo(g1.blue)
    }
}
