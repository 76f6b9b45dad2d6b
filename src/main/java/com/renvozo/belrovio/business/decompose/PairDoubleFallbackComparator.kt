/*
 * Orders pairs by their Double second component, largest first, with null seconds last.
 */
package com.renvozo.belrovio.business.decompose

class PairDoubleFallbackComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = compareValues(
        (b as Pair<*, Double?>).second,
        (a as Pair<*, Double?>).second
    )
}
