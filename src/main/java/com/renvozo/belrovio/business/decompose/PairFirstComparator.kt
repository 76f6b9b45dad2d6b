/*
 * Orders pairs by their comparable first component, largest first, with null firsts last.
 */
package com.renvozo.belrovio.business.decompose

class PairFirstComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = compareValues(
        (b as Pair<Comparable<T>, *>).first,
        (a as Pair<Comparable<T>, *>).first
    )
}
