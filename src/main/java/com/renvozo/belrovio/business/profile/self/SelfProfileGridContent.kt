/*
 * Fills a staggered grid for one profile tab; the object is itself the grid content lambda. The
 * body shows exactly one of four things, tested in order: loading, error, empty and posts. A
 * footer row follows for loading more or for a pagination error. Every composable item gets its
 * data from the state, tab and callbacks passed to the constructor.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import community.model.PostSummary

internal class SelfProfileGridContent(
    private val state: SelfProfileTabState,
    private val tab: SelfProfileTab,
    private val headerAction: () -> Unit,
    private val isSelf: Boolean,
    private val onEmptyAction: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onItemClick: (PostSummary) -> Unit,
    private val onItemLongClick: (PostSummary) -> Unit,
    private val showFooter: Boolean,
    private val onLoadMore: () -> Unit,
    private val onFooterAction: () -> Unit,
) : (LazyStaggeredGridScope) -> Unit {
    override fun invoke(scope: LazyStaggeredGridScope) {
        // The order matters: a loading state hides any error, and an error hides the empty
        // message.
        when {
            state.isLoading -> {
                scope.item(span = StaggeredGridItemSpan.FullLine) {
                    ProfileLoadingItem()
                }
            }

            state.error != null -> {
                scope.item(span = StaggeredGridItemSpan.FullLine) {
                    ProfileErrorItem(state, tab, headerAction)
                }
            }

            state.posts.isEmpty() -> {
                scope.item(span = StaggeredGridItemSpan.FullLine) {
                    ProfileEmptyItem(tab, isSelf, state, onEmptyAction, onRefresh)
                }
            }

            else -> {
                // Posts are keyed by id, so ids must be unique within the list for the grid to
                // accept them.
                scope.items(
                    items = state.posts,
                    key = { post -> post.id },
                ) { post ->
                    ProfilePostGridItem(
                        post,
                        onItemClick,
                        onItemLongClick,
                        isSelf,
                        state,
                        tab,
                        showFooter,
                        onLoadMore,
                    )
                }
            }
        }

        // The footer is checked on its own, so it can appear under the loading, error or empty row
        // too. Loading more wins over a pagination error.
        if (state.isLoadingMore) {
            scope.item(span = StaggeredGridItemSpan.FullLine) {
                ProfileLoadMoreItem()
            }
        } else if (state.paginationError != null) {
            scope.item(span = StaggeredGridItemSpan.FullLine) {
                ProfilePaginationErrorItem(onFooterAction, isSelf, state)
            }
        }
    }
}
