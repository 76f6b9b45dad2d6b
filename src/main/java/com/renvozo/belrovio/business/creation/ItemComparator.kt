/*
 * Orders creation items by most recently opened first and scored entries by highest score first,
 * both by swapping the operands of compareTo.
 */
package com.renvozo.belrovio.business.creation

import com.renvozo.belrovio.business.decompose.model.ScoredEntry
import java.util.Comparator

internal class ItemComparator : Comparator<IndexedValue<CreationItem>> {
    override fun compare(
        o1: IndexedValue<CreationItem>,
        o2: IndexedValue<CreationItem>
    ): Int {
        // A missing timestamp becomes Long.MIN_VALUE, so items never opened sort after all opened
        // ones.
        val left = o1.value.lastOpenedAtEpochMillis ?: Long.MIN_VALUE
        val right = o2.value.lastOpenedAtEpochMillis ?: Long.MIN_VALUE
        return right.compareTo(left)
    }
}

private class ScoreComparator : Comparator<ScoredEntry> {
    override fun compare(o1: ScoredEntry, o2: ScoredEntry): Int {
        return o2.score.compareTo(o1.score)
    }
}
