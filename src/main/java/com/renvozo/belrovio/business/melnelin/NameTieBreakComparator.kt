package com.renvozo.belrovio.business.melnelin

import app.melnelin.MelneLinKit

// Falls back to comparing the names as text, in descending order, when the numeric order ties.
class NameTieBreakComparator(
    val nameComparator: PieceNameComparator,
) : Comparator<Any?> {
    override fun compare(
        o1: Any?,
        o2: Any?,
    ): Int {
        val diff =
            nameComparator.compare(
                o1,
                o2,
            )
        if (diff != 0) return diff
        // Swapped again for descending text order, e.g. "xyz" before "abc", and "7" before "07"
        // even though both parse to 7.
        val safeO1 = o2 as MelneLinKit
        val safeO2 = o1 as MelneLinKit
        return compareValues(safeO1.kitName, safeO2.kitName)
    }
}
