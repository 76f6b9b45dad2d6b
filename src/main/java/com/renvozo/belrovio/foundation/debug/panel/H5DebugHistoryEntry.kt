/*
 * One history record: the opened address and its open time in epoch milliseconds.
 */
package com.renvozo.belrovio.foundation.debug.panel

data class H5DebugHistoryEntry(
    val url: String,
    val openedAtMillis: Long
)
