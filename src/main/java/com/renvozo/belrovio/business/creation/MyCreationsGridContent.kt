/*
 * Builds the staggered grid of the user's creations: one cell per summary keyed by its id, then at
 * most one full-width footer. Item clicks and the more action pass the tapped summary to their
 * callbacks, and the footer's retry calls onLoadMore.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import java.time.Instant
import app.candidate.CreationSummary

class MyCreationsGridContent(
    val state: MyCreationsUiState,
    val now: Instant,
    val onItemClick: (CreationSummary) -> Unit,
    val onItemMore: (CreationSummary) -> Unit,
    val onLoadMore: () -> Unit,
) : (LazyStaggeredGridScope) -> Unit {
    override fun invoke(scope: LazyStaggeredGridScope) {
        with(scope) {
            items(
                state.items,
                key = { item -> item.id },
            ) { item ->
                StaggeredPatternItem(
                    item = item,
                    now = now,
                    onClick = { onItemClick(item) },
                    onMore = { onItemMore(item) },
                )
            }

            when {
                // A loading or failed page matches first, so the end footer can't appear while a
                // page is in flight.
                state.loadingMore || state.loadMoreError -> {
                    item(span = StaggeredGridItemSpan.FullLine) {
                        with(LoadMoreFooter(loadState = state, onRetry = onLoadMore)) { Content() }
                    }
                }

                // With no next page and no load pending, a closing footer marks the end; otherwise
                // nothing follows the items.
                state.nextPage == null -> {
                    item(span = StaggeredGridItemSpan.FullLine) {
                        NoMoreCreationsFooter()
                    }
                }
            }
        }
    }
}
