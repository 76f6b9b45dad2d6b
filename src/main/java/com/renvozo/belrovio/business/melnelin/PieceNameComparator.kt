package com.renvozo.belrovio.business.melnelin

import app.melnelin.MelneLinKit

// Orders kits by their numeric name, largest first; names that are not numbers go last.
class PieceNameComparator : Comparator<Any?> {
    override fun compare(
        o1: Any?,
        o2: Any?,
    ): Int {
        // The operands are swapped to give descending order, and MIN_VALUE sends non-numbers last,
        // e.g. "12", "8", "abc".
        val safeO1 = o2 as MelneLinKit
        val safeO2 = o1 as MelneLinKit
        return (safeO1.kitName.toIntOrNull() ?: Int.MIN_VALUE)
            .compareTo(safeO2.kitName.toIntOrNull() ?: Int.MIN_VALUE)
    }
}
