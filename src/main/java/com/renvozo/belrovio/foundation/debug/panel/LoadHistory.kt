/*
 * Exposes H5DebugHistoryStore.loadEntries as a no-argument function that rereads preferences on
 * every call.
 */
package com.renvozo.belrovio.foundation.debug.panel

internal class LoadHistory(
    private val store: H5DebugHistoryStore
) : () -> List<H5DebugHistoryEntry> {
    override fun invoke(): List<H5DebugHistoryEntry> {
        return store.loadEntries()
    }
}
