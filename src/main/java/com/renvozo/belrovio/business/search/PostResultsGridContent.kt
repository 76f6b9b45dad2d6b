/*
 * Supplies the content of a lazy staggered grid of post results: each post in state.items becomes
 * one cell, and a footer spanning the full line follows. The cells get the keyword and header and
 * footer functions, while the footer gets only state and onRetry.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

/** Fills the post results grid: one cell per post, then a full-width footer. */
class PostResultsGridContent(
    private val state: SearchPageState<*>,
    private val itemContent: Function2<*, *, *>,
    private val keyword: String,
    private val headerContent: Function2<*, *, *>,
    private val footerContent: Function2<*, *, *>,
    private val onRetry: () -> Unit,
) : (LazyStaggeredGridScope) -> Unit {
    override fun invoke(scope: LazyStaggeredGridScope) {
        val items = state.items
        // When PostResultsKeyLambda is null, key is null and the grid keys cells by position.
        scope.items(
            count = items.size,
            key = PostResultsKeyLambda?.let { factory -> PostResultsKey(factory, items) },
            contentType = PostResultsContentType(items),
            itemContent = PostResultsGridItem(items, itemContent, keyword, headerContent, footerContent),
        )
        scope.item(
            span = StaggeredGridItemSpan.FullLine,
            content = PostResultsItemContent(state, onRetry),
        )
    }
}
