package com.renvozo.belrovio.business.creation

import java.util.Comparator

// Kind 0 breaks ties of the base comparator by item index; any other kind orders
// indices by their value in the array, highest first.
class IndexedComparator(
    private val source: Any,
    private val kind: Int,
) : Comparator<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(left: Any?, right: Any?): Int = when (kind) {
        0 -> {
            val base = (source as ItemComparator).compare(left as IndexedValue<CreationItem>, right as IndexedValue<CreationItem>)
            if (base == 0) {
                // Equal items fall back to their index, so ties keep the original order.
                val (leftIndex, _) = left as IndexedValue<*>
                val (rightIndex, _) = right as IndexedValue<*>
                leftIndex.compareTo(rightIndex)
            } else base
        }
        else -> {
            // Entries are indices into values; comparing right before left gives descending order.
            val values = source as DoubleArray
            values[(right as Number).toInt()]
                .compareTo(values[(left as Number).toInt()])
        }
    }
}
