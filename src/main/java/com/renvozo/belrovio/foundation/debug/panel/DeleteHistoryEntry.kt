/*
 * Drops every history entry whose url equals the given one, then rewrites the stored list.
 */
package com.renvozo.belrovio.foundation.debug.panel

internal class DeleteHistoryEntry(
    private val store: H5DebugHistoryStore
) : (String) -> Unit {
    override fun invoke(url: String) {
        store.saveEntries(store.loadEntries().filterNot { it.url == url })
    }
}
