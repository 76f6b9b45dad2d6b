package com.renvozo.belrovio.business.decompose

import androidx.core.view.w0

/**
 * Identical to PairDoubleComparator: nullable Double second components, with b's passed ahead of
 * a's.
 */
class PairDoubleFallbackComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = w0.g(
        (b as Pair<*, Double?>).second,
        (a as Pair<*, Double?>).second
    )
}
