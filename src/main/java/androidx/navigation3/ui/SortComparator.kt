/*
 * Compares items in one of three ways, picked by variant, with target cast to the map or
 * comparator that variant needs. Variant 0 orders map entries by float value, from high to low.
 * The other two variants use the supplied comparator and, on a tie, fall back to count or cell
 * index.
 */
package androidx.navigation3.ui

import androidx.collection.ObjectFloatMap
import com.renvozo.belrovio.business.melnelin.data.ConfigSpecDto
import com.renvozo.belrovio.business.melnelin.data.KitSizeComparator
import com.renvozo.belrovio.business.melnelin.data.SortKeyComparator
import com.renvozo.belrovio.business.decompose.PixelGridMapper

class SortComparator(
    val target: Any?,
    val variant: Int
) : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int =
        when (variant) {
            0 -> {
                // Descending by the float each entry's key maps to
                val entry = o2 as Map.Entry<*, *>
                @Suppress("UNCHECKED_CAST")
                val values = target as ObjectFloatMap<Any?>
                // With a→1.0 and b→2.0, comparing a to b gives 2.0.compareTo(1.0) = 1, so b sorts
                // first.
                values[entry.key].compareTo(values[(o1 as Map.Entry<*, *>).key])
            }
            1 -> {
                // A tie falls back to ascending count, because negating both counts and swapping
                // the operands cancels out: counts 3 and 5 give (-5).compareTo(-3) = -1.
                val compare = (target as KitSizeComparator).compare(o1, o2)
                if (compare == 0) {
                    (-(o2 as ConfigSpecDto).count).compareTo(-(o1 as ConfigSpecDto).count)
                } else {
                    compare
                }
            }
            else -> {
                // A tie falls back to ascending index of the Cell keys of the two entries.
                val compare = (target as SortKeyComparator).compare(o1, o2)
                if (compare == 0) {
                    ((o1 as Map.Entry<*, *>).key as PixelGridMapper.Cell).index
                        .compareTo(((o2 as Map.Entry<*, *>).key as PixelGridMapper.Cell).index)
                } else {
                    compare
                }
            }
        }
}
