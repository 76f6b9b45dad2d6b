/*
 * Removes the whole H5 history by deleting the "entries" preference key, after which loadEntries
 * finds no key and returns an empty list.
 */
package com.renvozo.belrovio.foundation.debug.panel

internal class ClearHistory(
    private val store: H5DebugHistoryStore
) : () -> Unit {
    override fun invoke() {
        store.prefs.edit().remove("entries").apply()
    }
}
