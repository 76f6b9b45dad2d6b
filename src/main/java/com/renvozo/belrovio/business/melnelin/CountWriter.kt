/*
 * Writes each value into a snapshot-state map under one fixed key, replacing any earlier value.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.runtime.snapshots.SnapshotStateMap

class CountWriter(private val counts: SnapshotStateMap<String, Int>, private val key: String) : (Int) -> Unit {
    override fun invoke(value: Int) {
        counts[key] = value
    }
}
