/*
 * Shows user search results in a padded list, relaunching a load-more observer whenever paging
 * state changes and running the user sync for each request id.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import user.SearchUser

@Composable
fun UserResultsContent(
    results: SearchPageState<SearchUser>,
    lifecycle: Lifecycle,
    listState: LazyListState,
    onLoadMore: () -> Unit,
    requestId: Long,
    selectedIds: Set<String>,
    query: String,
    itemContent: (SearchUser, Int) -> Unit,
    onRetry: () -> Unit
) {
    // Item count, cursor and loading flag are keys, so each paging change relaunches the observer
    // with the latest results snapshot.
    LaunchedEffect(results.items.size, results.nextCursor, results.isLoadingMore, lifecycle) {
        observeUserResults(listState, lifecycle, results, onLoadMore)
    }
    LaunchedEffect(requestId, listState, lifecycle) {
        // selectedIds and query are not keys; a running sync keeps the values from its launch.
        syncSearchUsers(listState, selectedIds, lifecycle, query)
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(vertical = 10.dp)
    ) {
        UserResultsListContent(results, itemContent, query, onRetry)
    }
}
