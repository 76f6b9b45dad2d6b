package com.renvozo.belrovio.foundation.debug.panel

// Stable item key for the history list.
internal object KeyLambda : (H5DebugHistoryEntry) -> Any {
    /**
     * Urls must be unique within the list, because lazy list keys require it.
     */
    override fun invoke(entry: H5DebugHistoryEntry): Any {
        return entry.url
    }
}
