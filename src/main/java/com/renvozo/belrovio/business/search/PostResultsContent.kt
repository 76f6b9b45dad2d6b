/*
 * Shows post search results in a two-column staggered grid and drives paging: a derived flag built
 * from grid position and current results feeds a load-more effect, while a second effect runs the
 * post sync with the current selection and query.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import community.model.PostSummary

@Composable
fun PostResultsContent(
    results: SearchPageState<PostSummary>,
    lifecycle: Lifecycle,
    onLoadMore: () -> Unit,
    requestId: Long,
    gridState: LazyStaggeredGridState,
    selectedIds: Set<String>,
    query: String,
    itemContent: (PostSummary, Int) -> Unit,
    loadingContent: @Composable () -> Unit,
    errorContent: @Composable () -> Unit,
    onRetry: () -> Unit
) {
    // Keyed on item count, cursor and loading flag so the derived state is rebuilt over the latest
    // results; otherwise it would keep reading the results captured when first remembered.
    val loadMoreState = remember(results.items.size, results.nextCursor, results.isLoadingMore) {
        derivedStateOf {
            shouldLoadMore(gridState, results)
        }
    }
    // Reading the value here recomposes when the flag flips, restarting the effect below with the
    // new key.
    val shouldLoadMore = loadMoreState.value
    LaunchedEffect(shouldLoadMore, lifecycle) {
        observeSearchPosts(lifecycle, loadMoreState, onLoadMore)
    }
    // selectedIds and query are not keys, so a running sync keeps the values from its launch.
    LaunchedEffect(requestId, gridState, lifecycle) {
        syncSearchPosts(gridState, lifecycle, selectedIds, query)
    }
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        state = gridState,
        contentPadding = PaddingValues(8.dp),
        verticalItemSpacing = 8.dp,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        PostResultsGridContent(
            results = results,
            query = query,
            itemContent = itemContent,
            loadingContent = loadingContent,
            errorContent = errorContent,
            onRetry = onRetry
        )
    }
}
