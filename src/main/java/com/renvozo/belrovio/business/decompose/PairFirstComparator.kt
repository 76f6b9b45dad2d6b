package com.renvozo.belrovio.business.decompose

import androidx.core.view.w0

/**
 * Compares the first components, with b's passed ahead of a's. Both arguments must be Pair, or the
 * cast throws.
 */
class PairFirstComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = w0.g(
        (b as Pair<Comparable<T>, *>).first,
        (a as Pair<Comparable<T>, *>).first
    )
}
