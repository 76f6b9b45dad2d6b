package com.renvozo.belrovio.business.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.foundation.style.AppTheme
import com.renvozo.belrovio.foundation.style.asString
import community.model.PostSummary
import kotlinx.coroutines.flow.update
import user.SearchUser

internal val SearchBarColor = Color(0xFFF5F5F5)

internal val DividerColor = Color(0xFFEEEEEE)

/**
 * The community search page: the input with its history, then post and user results in two tabs.
 * A post or author tap goes to onPostClick / onAuthorClick with the analytics report to send.
 */
@Composable
fun CommunitySearchScreen(
    factory: ViewModelProvider.Factory,
    postInteractions: PostSummaryInteractionCoordinator,
    initialKeyword: String,
    onBack: () -> Unit,
    onPostClick: (PostSummary, () -> Unit) -> Unit,
    onAuthorClick: (String, () -> Unit) -> Unit,
    onSearch: (String) -> Unit,
    modifier: Modifier,
) {
    val viewModel: SearchViewModel = viewModel(factory = factory)
    val state = viewModel.uiState.collectAsState()
    val uiState = state.value
    val postGridState = rememberLazyStaggeredGridState()
    val userListState = rememberLazyListState()
    var confirmingClear by remember { mutableStateOf(false) }
    val submit: (String, SearchType) -> Unit = { keyword, type ->
        viewModel.search(keyword, type)
        onSearch(keyword)
    }
    LaunchedEffect(initialKeyword) {
        if (initialKeyword.isNotBlank()) submit(initialKeyword, SearchType.INPUT)
    }
    LaunchedEffect(uiState.searchRequestId) { scrollToFirstResults(postGridState, userListState, state) }
    val errorText = uiState.interactionError?.asString()
    LaunchedEffect(errorText) { errorText?.let { showMessageAndResetState(it, viewModel) } }
    Column(modifier = modifier) {
        SearchInputBar(
            query = uiState.query,
            onQueryChange = QueryUpdater(viewModel),
            onSubmit = { submit(uiState.query, SearchType.INPUT) },
            onFocus = ReturnToInput(viewModel).takeIf { uiState.mode == SearchMode.RESULTS },
            onBack = onBack,
        )
        when (uiState.mode) {
            SearchMode.INPUT -> SearchHistorySection(
                history = uiState.history,
                onChipClick = { submit(it, SearchType.HISTORY) },
                onClear = { confirmingClear = true },
            )
            SearchMode.RESULTS -> {
                val tabs = SearchTab.entries
                TabRow(selectedTabIndex = uiState.selectedTab.ordinal) {
                    tabs.forEach { tab ->
                        Tab(
                            selected = tab == uiState.selectedTab,
                            onClick = { TabSelector(viewModel)(tab) },
                            text = {
                                Text(stringResource(if (tab == SearchTab.POSTS) R.string.search_tab_posts else R.string.search_tab_users))
                            },
                        )
                    }
                }
                when (uiState.selectedTab) {
                    SearchTab.POSTS -> SearchPostResults(
                        results = uiState.posts,
                        keyword = uiState.submittedKeyword,
                        gridState = postGridState,
                        onLoadMore = LoadMorePosts(viewModel),
                        onRetry = RetryInitial(viewModel),
                        onPostClick = onPostClick,
                        onAuthorClick = onAuthorClick,
                        onLikeClick = { post, report ->
                            report()
                            postInteractions.toggleLike(post) { error -> viewModel.state.update { it.copy(interactionError = error) } }
                        },
                    )
                    SearchTab.USERS -> {
                        val results = uiState.users
                        val shouldLoadMore by remember(results) {
                            derivedStateOf { userListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == userListState.layoutInfo.totalItemsCount - 1 }
                        }
                        LaunchedEffect(shouldLoadMore) { if (shouldLoadMore) LoadMoreUsers(viewModel)() }
                        LazyColumn(state = userListState, modifier = Modifier.fillMaxSize()) {
                            items(results.items.size, key = { results.items[it].uid }) { index ->
                                UserItem(results.items, onAuthorClick, uiState.submittedKeyword)(this, index)
                            }
                            item { SearchListFooter(results, RetryInitial(viewModel)) }
                        }
                    }
                }
            }
        }
    }
    if (confirmingClear) {
        Dialog(onDismissRequest = { confirmingClear = false }) {
            Box(modifier = Modifier.clip(RoundedCornerShape(20.dp)).background(Color.White)) {
                ClearHistoryDialogContent(
                    cancelAction = { confirmingClear = false },
                    confirmAction = {
                        confirmingClear = false
                        viewModel.clearHistory()
                    },
                )
            }
        }
    }
}

@Composable
private fun SearchInputBar(
    query: String,
    onQueryChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onFocus: (() -> Unit)?,
    onBack: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = stringResource(R.string.search_back),
            modifier = Modifier.clickable(onClick = onBack).padding(4.dp),
            color = AppTheme.colors.contentPrimary,
        )
        TextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.weight(1f).then(if (onFocus != null) Modifier.clickable(onClick = onFocus) else Modifier),
            placeholder = { Text(stringResource(R.string.search_hint)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSubmit() }),
        )
        Text(
            text = stringResource(R.string.search_action),
            modifier = Modifier.clickable(onClick = onSubmit).padding(4.dp),
            color = AppTheme.colors.backgroundBrand,
        )
    }
}

@Composable
internal fun SearchHistorySection(
    history: List<String>,
    onChipClick: (String) -> Unit,
    onClear: () -> Unit,
) {
    if (history.isEmpty()) return
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.search_history), modifier = Modifier.weight(1f), color = AppTheme.colors.contentPrimary)
            Icon(
                painter = painterResource(R.drawable.ic_community_search_trash),
                contentDescription = stringResource(R.string.search_clear_history),
                modifier = Modifier.size(20.dp).clickable(onClick = onClear),
                tint = Color.Unspecified,
            )
        }
        SearchHistoryChips(history, onChipClick)
    }
}

@Composable
private fun SearchPostResults(
    results: SearchPageState<PostSummary>,
    keyword: String,
    gridState: androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onPostClick: (PostSummary, () -> Unit) -> Unit,
    onAuthorClick: (String, () -> Unit) -> Unit,
    onLikeClick: (PostSummary, () -> Unit) -> Unit,
) {
    val shouldLoadMore by remember(results) {
        derivedStateOf { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == gridState.layoutInfo.totalItemsCount - 1 }
    }
    LaunchedEffect(shouldLoadMore) { if (shouldLoadMore) onLoadMore() }
    val seenIds = remember(keyword) { mutableSetOf<String>() }
    LaunchedEffect(results.items, keyword) { ShowCardCollector(keyword, seenIds).emit(results.items.map { it.id }) }
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        state = gridState,
        verticalItemSpacing = 8.dp,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(results.items.size, key = { results.items[it].id }) { index ->
            StaggeredPostItem(results.items, onPostClick, keyword, onAuthorClick, onLikeClick)(this, index)
        }
        item(span = StaggeredGridItemSpan.FullLine) { SearchListFooter(results, onRetry) }
    }
}

/** The last row of a result list: loading, the error with a retry, the empty state or the end. */
@Composable
fun SearchListFooter(
    state: SearchPageState<*>,
    onRetry: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxWidth().height(56.dp), contentAlignment = Alignment.Center) {
        when {
            state.isInitialLoading || state.isLoadingMore -> CircularProgressIndicator(modifier = Modifier.size(24.dp))
            state.initialError || state.paginationError -> Text(
                text = stringResource(if (state.initialError) R.string.search_load_failed else R.string.search_load_more_retry),
                modifier = Modifier.clickable(onClick = onRetry),
                color = AppTheme.colors.contentSecondary,
            )
            state.initialSucceeded && state.items.isEmpty() -> Text(stringResource(R.string.search_empty), color = AppTheme.colors.contentSecondary)
            state.initialSucceeded && state.nextCursor == null -> Text(stringResource(R.string.search_reached_end), color = AppTheme.colors.contentSecondary, fontSize = 12.sp)
        }
    }
}

/** One found user: avatar, nickname and signature. */
@Composable
fun SearchUserRow(
    item: SearchUser,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        AsyncImage(
            model = item.avatar,
            contentDescription = null,
            modifier = Modifier.size(44.dp).clip(CircleShape).background(DividerColor),
            contentScale = ContentScale.Crop,
        )
        Column(modifier = Modifier.weight(1f)) {
            Text(item.nickname, color = AppTheme.colors.contentPrimary, fontSize = 15.sp)
            if (item.signature.isNotEmpty()) {
                Spacer(Modifier.height(2.dp))
                Text(item.signature, color = AppTheme.colors.contentSecondary, fontSize = 12.sp, maxLines = 1)
            }
        }
    }
}

/** A dialog button filling its share of the row. */
@Composable
fun SearchDialogButton(
    label: String,
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    Box(
        modifier = modifier.height(44.dp).clip(RoundedCornerShape(22.dp)).background(color).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = AppTheme.colors.contentPrimary, fontSize = 15.sp)
    }
}
