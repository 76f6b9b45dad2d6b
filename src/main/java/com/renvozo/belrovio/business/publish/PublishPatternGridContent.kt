/*
 * Fills a lazy staggered grid with one PublishPatternCard per pattern, and each card's click
 * passes that pattern to onPatternClick.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.items

class PublishPatternGridContent(
    val patterns: List<CreationPattern>,
    val onPatternClick: (CreationPattern) -> Unit
) : (LazyStaggeredGridScope) -> Unit {
    override fun invoke(scope: LazyStaggeredGridScope) {
        // Keying by pattern.id keeps item state with its pattern when the list changes order, so
        // ids must be unique or the grid throws.
        scope.items(
            items = patterns,
            key = { pattern -> pattern.id },
            itemContent = { pattern ->
                PublishPatternCard(pattern = pattern, onClick = { onPatternClick(pattern) })
            }
        )
    }

}
