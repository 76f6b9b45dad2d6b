/*
 * Orders LineBand values by center, ascending. Any other argument type makes the cast throw.
 */
package com.renvozo.belrovio.business.decompose

class ScoredValueComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = (a as PixelGridAnalyzer.LineBand)
        .center.compareTo(
            (b as PixelGridAnalyzer.LineBand).center
        )
}
