/*
 * Orders clusters by the squared distance of their representative colour from the reference,
 * nearest first. Any argument that is not a Cluster makes the cast throw.
 */
package com.renvozo.belrovio.business.decompose

class DistanceOrderComparator<T>(private val reference: PixelGridMapper.Rgb) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val cA = (a as PixelGridMapper.Cluster).representative
        val dA = PixelGridMapper.distanceSquared(reference, cA)
        val dB = PixelGridMapper.distanceSquared(reference, (b as PixelGridMapper.Cluster).representative)
        return dA.compareTo(dB)
    }
}
