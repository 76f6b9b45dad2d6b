/*
 * Last level of the cluster chain: only clusters equal in distance, count, red and green are
 * ordered by representative blue, ascending.
 */
package com.renvozo.belrovio.business.decompose

class ItemTertiaryComparator<T>(private val nextComparator: ItemSecondaryComparator<T>) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val basicOrder = nextComparator.compare(a, b)
        if (basicOrder != 0) return basicOrder
        val g0 = (a as PixelGridMapper.Cluster).representative
        val g1 = (b as PixelGridMapper.Cluster).representative
        return g0.blue.compareTo(g1.blue)
    }
}
