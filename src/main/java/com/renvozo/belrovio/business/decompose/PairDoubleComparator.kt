package com.renvozo.belrovio.business.decompose

import androidx.core.view.w0

/**
 * Second components are nullable Double, and b's is passed ahead of a's.
 */
class PairDoubleComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = w0.g(
        (b as Pair<*, Double?>).second,
        (a as Pair<*, Double?>).second
    )
}
