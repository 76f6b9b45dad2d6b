/*
 * Maps a grid index to the key computed for the creation at that index.
 */
package com.renvozo.belrovio.business.creation

import app.candidate.CreationSummary

private class IndexedItemMapper(
    private val key: (CreationSummary) -> Any,
    private val items: List<CreationSummary>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
