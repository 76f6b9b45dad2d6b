/*
 * Adds green as the next key after distance, count and red. Clusters tied on all of those are
 * ordered by their representative's green, ascending.
 */
package com.renvozo.belrovio.business.decompose

class ItemSecondaryComparator<T>(private val nextComparator: ItemRankComparator<T>) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val basicOrder = nextComparator.compare(a, b)
        if (basicOrder != 0) return basicOrder
        val g0 = (a as PixelGridMapper.Cluster).representative
        val g1 = (b as PixelGridMapper.Cluster).representative
        return g0.green.compareTo(g1.green)
    }
}
