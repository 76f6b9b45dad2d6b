/*
 * Supplies the content of a lazy list of user search results: one row per item in state.items,
 * then one footer row built from the same state and onRetry.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.LazyListScope

/** Fills the user results list: one row per user, then a footer. */
class UserResultsListContent(
    private val state: SearchPageState<*>,
    private val itemContent: Function2<*, *, *>,
    private val keyword: String,
    private val onRetry: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val items = state.items
        // A null UserResultsKeyLambda leaves key null, so rows are keyed by position.
        scope.items(
            count = items.size,
            key = UserResultsKeyLambda?.let { factory -> UserResultsKey(factory, items) },
            contentType = UserResultsContentType(items),
            itemContent = UserResultsItem(items, itemContent, keyword),
        )
        scope.item(
            content = UserResultsItemContent(state, onRetry),
        )
    }
}
