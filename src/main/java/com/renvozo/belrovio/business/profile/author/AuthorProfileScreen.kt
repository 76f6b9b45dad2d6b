package com.renvozo.belrovio.business.profile.author

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import app.profile.scroll.CollapsibleProfileScrollState
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import com.renvozo.belrovio.business.share.ShareCardHolder
import community.model.PostSummary
import kotlinx.coroutines.Job
import share.ProfileShareContent

/**
 * Another author's page: their header and counts (followers and following open the lists), follow
 * and share behind the login checks the caller hands in, and their posts and collections in a grid
 * that loads more near its end. [currentUserName] is the signed-in user's id: on their own page
 * the follow button is not shown.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun AuthorProfileScreen(
    viewModelFactory: ViewModelProvider.Factory,
    authorId: String,
    currentUserName: String?,
    onBack: () -> Unit,
    onOpenPost: (PostSummary, () -> Unit) -> Unit,
    onRestrictedFollow: (() -> Unit) -> Unit,
    onRestrictedShare: (() -> Unit) -> Unit,
    shareHost: ShareCardHolder,
    onRestrictedInteraction: (() -> Unit) -> Unit,
    onOpenFollowers: () -> Unit,
    onOpenFollowing: () -> Unit,
    modifier: Modifier,
) {
    val viewModel = viewModel<AuthorProfileViewModel>(key = authorId, factory = viewModelFactory)
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    // The share sheet's states, in the order resetAuthorState takes them.
    val requestId = remember { mutableStateOf(0) }
    val loadJob = remember { mutableStateOf<Job?>(null) }
    val shareContent = remember { mutableStateOf<ProfileShareContent?>(null) }
    val shareLoading = remember { mutableStateOf(false) }
    val shareVisible = remember { mutableStateOf(false) }
    val scrollFraction = remember { mutableStateOf(0f) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val profile = state.profile
    Column(modifier.background(Color.White).statusBarsPadding()) {
        if (profile == null) {
            AuthorHeaderActions(0f, null, state.isLoading, true, onBack, {}, {})
            when {
                state.isLoading -> AuthorProfileSkeleton(Modifier.fillMaxSize())
                else -> Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.author_page_load_failed), Modifier.padding(top = 120.dp))
                    TextButton(onClick = { retryAuthor(viewModel) }) { Text(stringResource(R.string.common_retry)) }
                }
            }
            return@Column
        }
        val onFollow = { onRestrictedFollow(ToggleFollowAction(profile, viewModel) as () -> Unit) }
        val onShare = OpenShareSheetAction(
            onRestrictedShare, profile, shareHost, uiState, requestId, loadJob, shareLoading, shareContent, shareVisible,
        ) as () -> Unit
        val isSelf = currentUserName != null && currentUserName == profile.author.uid
        AuthorHeader(profile, profile.isFollowing && !isSelf, scrollFraction.value, if (isSelf) null else onFollow, onBack, onShare, Modifier)
        val grid = AuthorContentGridBuilder(
            state.currentContent.posts,
            { post -> onOpenPost(post) { retryAuthor(viewModel) } },
            { post -> onRestrictedInteraction(PostLikeAction(profile, post, viewModel, uiState)) },
            state.selectedTab,
            lifecycle,
            { loadMore(viewModel) },
        )
        AuthorProfileContent(
            profile, AuthorContentTab.entries, state.selectedTab, isSelf, onFollow, onShare,
            { tab ->
                viewModel.state.value = viewModel.state.value.copy(selectedTab = tab)
                if (viewModel.state.value.currentContent.posts.isEmpty()) viewModel.loadSelectedTab(reset = true)
            },
            onOpenFollowers, onOpenFollowing, if (state.error != null) ({ retryAuthor(viewModel) }) else null, grid, { scrollFraction.value = it }, { loadMore(viewModel) },
            Modifier.fillMaxSize(),
        )
    }
    if (shareVisible.value) {
        val close = ProfileShareCloseAction(authorId, requestId, loadJob, shareContent, shareLoading, shareVisible) as () -> Unit
        AlertDialog(
            onDismissRequest = close,
            text = { Text(shareContent.value?.shareText ?: stringResource(R.string.profile_share_loading)) },
            confirmButton = {
                val copy = CopyShareCodeAction(authorId, shareHost, shareContent, uiState, requestId, loadJob, shareLoading, shareVisible)
                TextButton(onClick = copy as () -> Unit) {
                    Text(stringResource(R.string.profile_share_copy_code))
                }
            },
            dismissButton = { TextButton(onClick = close) { Text(stringResource(R.string.share_close_description)) } },
        )
    }
}

/** Closes the share sheet: supersedes and cancels its card request and clears what it showed. */
internal fun resetAuthorState(
    requestId: MutableState<Int>,
    loadJob: MutableState<Job?>,
    shareContent: MutableState<ProfileShareContent?>,
    loading: MutableState<Boolean>,
    visible: MutableState<Boolean>,
) {
    requestId.value += 1
    loadJob.value?.cancel()
    loadJob.value = null
    shareContent.value = null
    loading.value = false
    visible.value = false
}

/** Grey blocks where the header and the grid will be, while the page loads. */
@Composable
fun AuthorProfileSkeleton(modifier: Modifier) {
    Column(modifier.padding(16.dp)) {
        Box(Modifier.fillMaxWidth().height(96.dp).background(Color(0xFFEDEEF0)))
        Box(Modifier.fillMaxWidth().padding(top = 16.dp).height(240.dp).background(Color(0xFFEDEEF0)))
    }
}

/**
 * The bar over the page: back, the author's name fading in as the header scrolls away
 * ([scrollFraction] 0 to 1), then follow (or following; none when [onFollowClick] is null, on
 * one's own page) and share.
 */
@Composable
fun AuthorHeader(
    profile: AuthorPageMeta,
    isFollowing: Boolean,
    scrollFraction: Float,
    onFollowClick: (() -> Unit)?,
    onBack: () -> Unit,
    onShareClick: () -> Unit,
    modifier: Modifier,
) {
    Row(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("<", Modifier.clickable(onClick = onBack).padding(end = 16.dp), fontSize = 18.sp)
        Text(profile.author.nickname, Modifier.weight(1f).alpha(scrollFraction), fontSize = 17.sp)
        if (onFollowClick != null && scrollFraction > 0.5f) {
            TextButton(onClick = onFollowClick) {
                Text(stringResource(if (isFollowing) R.string.common_following else R.string.common_follow))
            }
        }
        TextButton(onClick = onShareClick) { Text(stringResource(R.string.common_share)) }
    }
}

/**
 * The bar shown before the page has loaded: back, and share once there is something to share.
 * It casts a shadow of [elevation] dp once the list under it has scrolled.
 */
@Composable
fun AuthorHeaderActions(
    elevation: Float,
    scrollState: CollapsibleProfileScrollState?,
    isLoading: Boolean,
    isEmpty: Boolean,
    onBack: () -> Unit,
    onShare: () -> Unit,
    onFollow: () -> Unit,
) {
    val scrolled = scrollState?.canScrollBackward?.invoke() == true
    Row(
        Modifier.fillMaxWidth().shadow(if (scrolled) elevation.dp else 0.dp).background(Color.White).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("<", Modifier.clickable(onClick = onBack).weight(1f), fontSize = 18.sp)
        if (!isLoading && !isEmpty) {
            TextButton(onClick = onFollow) { Text(stringResource(R.string.common_follow)) }
            TextButton(onClick = onShare) { Text(stringResource(R.string.common_share)) }
        }
    }
}

/** One count in the header's row with its label under it; a tap runs [onClick]. */
@Composable
fun RowScope.ProfileMetric(
    value: Long,
    label: String,
    onClick: (() -> Unit)?,
    alignment: Alignment.Horizontal = Alignment.CenterHorizontally,
) {
    val tap = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    Column(Modifier.weight(1f).then(tap).padding(8.dp), horizontalAlignment = alignment) {
        Text(value.toString(), fontSize = 16.sp)
        Text(label, fontSize = 12.sp, color = Color(0xFF8A8C91))
    }
}

/**
 * The page body: description and counts, follow (not on one's own page) and share, the tabs,
 * a retry row while [onRetry] is given (a page failed to load), then [gridContent] in two
 * columns; [onScroll] gets how far the header has scrolled away and
 * [onLoadMore] runs as the grid nears its end.
 */
@Composable
fun AuthorProfileContent(
    profile: AuthorPageMeta,
    tabs: List<AuthorContentTab>,
    selectedTab: AuthorContentTab,
    isSelf: Boolean,
    onFollow: () -> Unit,
    onShare: () -> Unit,
    onTabChange: (AuthorContentTab) -> Unit,
    onOpenFollowers: () -> Unit,
    onOpenFollowing: () -> Unit,
    onRetry: (() -> Unit)?,
    gridContent: (LazyStaggeredGridScope) -> Unit,
    onScroll: (Float) -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier,
) {
    val gridState = rememberLazyStaggeredGridState()
    val nearEnd by remember {
        derivedStateOf {
            val info = gridState.layoutInfo
            info.totalItemsCount > 0 && (info.visibleItemsInfo.lastOrNull()?.index ?: 0) >= info.totalItemsCount - 4
        }
    }
    LaunchedEffect(nearEnd) { if (nearEnd) onLoadMore() }
    LaunchedEffect(gridState.firstVisibleItemIndex, gridState.firstVisibleItemScrollOffset) {
        onScroll(if (gridState.firstVisibleItemIndex > 0) 1f else (gridState.firstVisibleItemScrollOffset / 300f).coerceAtMost(1f))
    }
    Column(modifier) {
        Column(Modifier.padding(horizontal = 16.dp)) {
            Text(profile.author.nickname, fontSize = 20.sp)
            Text(stringResource(R.string.author_uid, profile.author.uid), fontSize = 12.sp, color = Color(0xFF8A8C91))
            profile.city?.let { Text(stringResource(R.string.author_ip_location, it), fontSize = 12.sp, color = Color(0xFF8A8C91)) }
            if (profile.description.isNotEmpty()) Text(profile.description, Modifier.padding(top = 8.dp))
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            ProfileMetric(profile.postCount, stringResource(R.string.author_metric_patterns), null)
            ProfileMetric(profile.followingCount, stringResource(R.string.author_metric_following), onOpenFollowing)
            ProfileMetric(profile.followerCount, stringResource(R.string.author_metric_followers), onOpenFollowers)
            ProfileMetric(profile.likeCount, stringResource(R.string.author_metric_interactions), null)
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            if (!isSelf) {
                TextButton(onClick = onFollow) {
                    Text(stringResource(if (profile.isFollowing) R.string.common_following else R.string.common_follow))
                }
            }
            TextButton(onClick = onShare) { Text(stringResource(R.string.common_share)) }
        }
        TabRow(selectedTabIndex = tabs.indexOf(selectedTab)) {
            tabs.forEach { tab ->
                val title = if (tab == AuthorContentTab.POSTS) R.string.author_tab_notes else R.string.author_tab_favorites
                Tab(selected = tab == selectedTab, onClick = { onTabChange(tab) }, text = { Text(stringResource(title)) })
            }
        }
        if (onRetry != null) {
            TextButton(onClick = onRetry, Modifier.fillMaxWidth()) { Text(stringResource(R.string.common_retry)) }
        }
        LazyVerticalStaggeredGrid(StaggeredGridCells.Fixed(2), Modifier.fillMaxSize(), gridState) { gridContent(this) }
    }
}
