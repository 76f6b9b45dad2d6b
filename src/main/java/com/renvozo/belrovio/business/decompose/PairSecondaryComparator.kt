package com.renvozo.belrovio.business.decompose

/**
 * On a tie in the first components, orders by the second component's red, ascending. The second
 * component must be Rgb.
 */
class PairSecondaryComparator<T>(private val nextComparator: PairFirstComparator<T>) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val basicOrder = nextComparator.compare(a, b)
        if (basicOrder != 0) return basicOrder
        val g0 = (a as Pair<*, PixelGridMapper.Rgb>).second
        val g1 = (b as Pair<*, PixelGridMapper.Rgb>).second
        return g0.red.compareTo(g1.red)
    }
}
