/*
 * Orders clusters by distance from the reference, nearest first. When two clusters are equally
 * distant, the one with the larger count comes first.
 */
package com.renvozo.belrovio.business.decompose

class ItemFallbackComparator<T>(private val nextComparator: DistanceOrderComparator<T>) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val basicOrder = nextComparator.compare(a, b)
        if (basicOrder != 0) return basicOrder
        return (b as PixelGridMapper.Cluster).count.compareTo(
            (a as PixelGridMapper.Cluster).count
        )
    }
}
