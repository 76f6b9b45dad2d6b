/*
 * Extends the distance-then-count order: clusters that still tie are ordered by their
 * representative's red, ascending. Non-Cluster arguments make the cast throw.
 */
package com.renvozo.belrovio.business.decompose

class ItemRankComparator<T>(private val nextComparator: ItemFallbackComparator<T>) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val basicOrder = nextComparator.compare(a, b)
        if (basicOrder != 0) return basicOrder
        val g0 = (a as PixelGridMapper.Cluster).representative
        val g1 = (b as PixelGridMapper.Cluster).representative
        return g0.red.compareTo(g1.red)
    }
}
