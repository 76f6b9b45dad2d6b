/*
 * Renders the community tab: a header that switches between the Discover and Following channels,
 * and a feed for the selected channel. Each feed is a pull-to-refresh, two-column staggered grid
 * of post cards, with an optional banner carousel on top and a pagination footer at the bottom.
 * CommunityScreen reads the CommunityViewModel state, turns its error texts into toasts, and sends
 * header, refresh, retry, paging and card callbacks back to the view model or to the caller.
 * Exposure tracking uses shared state: a remembered set of (tab, post id) pairs and one session
 * counter per tab. resetTabExposure clears that tab's pairs and bumps its counter. The counter
 * then reaches the grid and the banner pager as a key, which restarts their visibility collection
 * so items are reported again.
 */
package com.renvozo.belrovio.business.community.feed

import analytics.AnalyticsTracker
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import coil3.request.Disposable
import com.renvozo.belrovio.business.community.CommunityAnalyticsTab
import logging.PugLogger
import community.model.Banner
import community.model.PostSummary
import app.toast.ToastHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import community.feed.card.CommunityPostCard
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding
import com.renvozo.belrovio.foundation.style.AppPullToRefresh
import com.renvozo.belrovio.foundation.style.NewAppTheme
import com.renvozo.belrovio.foundation.style.AppText
import com.renvozo.belrovio.foundation.style.asString
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * Flow collector that tracks a banner show event the first time each banner is on the settled
 * pager page while the banner section counts as visible.
 */
private class BannerExposureCollector(
    private val banners: List<Banner>,
    private val seen: MutableSet<String>,
) : FlowCollector<Pair<Int, Boolean>> {
    /**
     * Each value is a (settled page index, visible) pair. Hidden emissions and indexes outside the
     * list are dropped. A banner with a blank id is keyed as "index|targetUri", so banner 2 with a
     * blank id and target "a" becomes "2|a". seen.add returns false for a key already present, so
     * swiping back to a page in the same seen set does not track it again. A missing link only
     * logs a warning, and the event is still sent with that empty link_url.
     */
    override suspend fun emit(value: Pair<Int, Boolean>) {
        val index = value.first
        val visible = value.second
        if (!visible) return
        val banner = banners.getOrNull(index) ?: return
        val key = banner.id.ifBlank { "$index|${banner.targetUri.orEmpty()}" }
        val shouldTrack = seen.add(key)
        if (!shouldTrack) return
        val linkUrl = banner.targetUri.orEmpty().ifBlank { "" }
        if (linkUrl.isBlank()) {
            PugLogger.warn("CommunityAnalytics", "埋点必填参数缺失: link_url")
        }
        AnalyticsTracker.track(
            "CommunityAnalytics",
            params = mapOf(
                "link_url" to linkUrl,
            ),
            eventName = "drawing_page_banner_show",
        )
    }
}

/**
 * A null text does nothing; otherwise the text is shown as a toast and then resetState is called
 * on the view model. The caller keys its effect on the text, so an identical text only shows again
 * after it has changed in between.
 */
private suspend fun showInteractionError(
    interactionErrorText: String?,
    viewModel: CommunityViewModel,
) {
    val errorText = interactionErrorText ?: return
    ToastHelper.show(errorText)
    viewModel.resetState()
}

/**
 * Shows the refresh error as a toast, then clears refreshError only in the given channel's feed,
 * inside an atomic update of the state flow, so the other channel's feed is left as it was. Once
 * cleared, the screen's error text becomes null, so its effect relaunches with null and returns
 * without another toast.
 */
private suspend fun showRefreshError(
    refreshErrorText: String?,
    viewModel: CommunityViewModel,
    selectedChannel: CommunityChannel,
) {
    val errorText = refreshErrorText ?: return
    ToastHelper.show(errorText)
    viewModel.uiState.update { state ->
        val feed = state.channelFeed(selectedChannel)
        state.withChannelFeed(selectedChannel, feed.copy(refreshError = null))
    }
}

/**
 * Reselect collector: it maps the selected channel to its analytics tab and clears that tab's
 * exposure records while bumping its session. It then scrolls that channel's grid to the first
 * item and asks the view model to refresh the channel. The channel is read from uiState on every
 * emission, so the collector follows whichever tab is showing when a reselect arrives.
 */
private class ReselectCollector(
    private val uiState: State<CommunityUiState>,
    private val discoverGridState: LazyStaggeredGridState,
    private val followingGridState: LazyStaggeredGridState,
    private val viewModel: CommunityViewModel,
    private val exposedCards: MutableSet<Pair<CommunityAnalyticsTab, String>>,
    private val discoverExposureSession: MutableIntState,
    private val followingExposureSession: MutableIntState,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val tab = when (uiState.value.selectedChannel) {
            CommunityChannel.Discover -> CommunityAnalyticsTab.DISCOVER
            CommunityChannel.Following -> CommunityAnalyticsTab.FOLLOWING
        }
        // 重置当前 Tab 的曝光记录，然后回到顶部并刷新。
        resetTabExposure(exposedCards, discoverExposureSession, followingExposureSession, tab)
        // scrollToItem suspends until the jump is applied, so the refresh below is requested only
        // after the grid is back at the top.
        when (uiState.value.selectedChannel) {
            CommunityChannel.Discover -> discoverGridState.scrollToItem(0)
            CommunityChannel.Following -> followingGridState.scrollToItem(0)
        }
        viewModel.refresh(uiState.value.selectedChannel)
    }
}

/**
 * Suspends for as long as reselectRequests keeps emitting and hands each event to a
 * ReselectCollector built from the same grid states, exposure set and session counters that the
 * screen holds.
 */
private suspend fun collectReselectRequests(
    reselectRequests: Flow<Unit>,
    uiState: State<CommunityUiState>,
    discoverGridState: LazyStaggeredGridState,
    followingGridState: LazyStaggeredGridState,
    viewModel: CommunityViewModel,
    exposedCards: MutableSet<Pair<CommunityAnalyticsTab, String>>,
    discoverExposureSession: MutableIntState,
    followingExposureSession: MutableIntState,
) {
    // Tab 重选时强制滚到顶部。
    reselectRequests.collect(
        ReselectCollector(
            uiState = uiState,
            discoverGridState = discoverGridState,
            followingGridState = followingGridState,
            viewModel = viewModel,
            exposedCards = exposedCards,
            discoverExposureSession = discoverExposureSession,
            followingExposureSession = followingExposureSession,
        )
    )
}

/**
 * Passes the given value, which may be null, straight to the view model's setTopic.
 */
private suspend fun setAccountTopic(
    viewModel: CommunityViewModel,
    accountUserId: String?,
) {
    viewModel.setTopic(accountUserId)
}

/**
 * A blank account id returns at once and leaves the channel unchanged. Otherwise the topic is set,
 * selectedChannel becomes Following, and an INITIAL page load starts only while followingRequested
 * is false, so a later entry does not start another initial load once that flag is set.
 */
private fun CommunityViewModel.enterFollowingChannel(accountId: String) {
    if (accountId.isBlank()) return
    setTopic(accountId)
    uiState.update { current ->
        current.copy(selectedChannel = CommunityChannel.Following)
    }
    if (followingRequested.not()) {
        loadPage(
            CommunityChannel.Following,
            CommunityFeedLoadType.INITIAL,
        )
    }
}

/**
 * Banner retry goes through the feed loader: it asks for a REFRESH load of the whole Discover
 * channel rather than a call scoped to banners alone.
 */
private fun CommunityViewModel.retryBanners() {
    loadPage(CommunityChannel.Discover, CommunityFeedLoadType.REFRESH)
}

/**
 * Forwards every id of each emitted list to onItem in list order; an id that appears in several
 * emissions is forwarded each time.
 */
private class VisiblePostIdCollector(
    private val onItem: (String) -> Unit,
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        value.forEach(onItem)
    }
}

/**
 * On dispose, disposes every Disposable held in its list, in list order.
 */
private class ScreenBackgroundColor(
    private val disposables: ArrayList<Disposable>,
) : DisposableEffectResult {
    override fun dispose() {
        disposables.forEach { it.dispose() }
    }
}

/**
 * Function object that calls onClick with the PostSummary it was built with, giving a per-post
 * click handler without a capturing lambda.
 */
private class MutedColor(
    private val post: PostSummary,
    private val onClick: (PostSummary) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick(post)
    }
}

/**
 * Page background shared by the screen column and the feed's pull-to-refresh container.
 */
private val communityPageColor = Color(0xFFEEF0F1)

/**
 * Grey used for skeleton blocks, the banner loading placeholder and the inactive pager dots.
 */
internal val communityMutedSurfaceColor = Color(0xFFD9D9D9)

/**
 * onRestrictedAction and onFollowingChannelRequest receive the action to run as an argument, so
 * the caller decides whether and when it runs. The Following tab only opens if the caller passes
 * back a non-blank account id.
 */
@Composable
fun CommunityScreen(
    viewModelFactory: ViewModelProvider.Factory,
    reselectRequests: Flow<Unit>,
    requestedChannel: String?,
    onPostClick: (PostSummary, CommunityAnalyticsTab) -> Unit,
    onAuthorClick: (PostSummary, CommunityAnalyticsTab) -> Unit,
    onRestrictedAction: (() -> Unit) -> Unit,
    onFollowingChannelRequest: ((String) -> Unit) -> Unit,
    onBannerRoute: (String) -> Unit,
    onSearchClick: () -> Unit,
    modifier: Modifier,
) {
    // The view model comes from the current ViewModelStoreOwner through the given factory, so the
    // same instance survives recomposition.
    val viewModel: CommunityViewModel = viewModel(factory = viewModelFactory)
    // uiState is a delegated State, so every read, including reads inside the effects below, sees
    // the latest value rather than the value at composition.
    val uiState by viewModel.uiStateFlow.collectAsState()
    val channel = uiState.selectedChannel
    val context = LocalContext.current
    val interactionErrorText = uiState.interactionError?.asString()
    // Keyed on the resolved text: a new message relaunches the effect and shows a toast, while a
    // null message ends it at once.
    LaunchedEffect(interactionErrorText) {
        val message = interactionErrorText ?: return@LaunchedEffect
        showInteractionError(message, viewModel)
    }
    // Only the selected channel's refresh error is shown. Because channel is also an effect key,
    // an error on the hidden channel appears once that channel is selected.
    val feedErrorText = when (channel) {
        CommunityChannel.Discover -> uiState.discoverFeed.refreshError
        CommunityChannel.Following -> uiState.followingFeed.refreshError
    }?.asString()
    LaunchedEffect(feedErrorText, channel) {
        val message = feedErrorText ?: return@LaunchedEffect
        showRefreshError(message, viewModel, channel)
    }
    // Both grid states are remembered here, outside the channel switch, so each channel keeps its
    // scroll position while the other one is shown.
    val discoverGridState = rememberLazyStaggeredGridState()
    val followingGridState = rememberLazyStaggeredGridState()
    // Exposure records keyed by (tab, post id). The set ignores repeats, so a card is recorded
    // once per tab until resetTabExposure removes that tab's pairs.
    val exposedPostIds = remember { mutableSetOf<Pair<CommunityAnalyticsTab, String>>() }
    // Session counters start at 0 and only grow. Each bump restarts visible-card collection in
    // that tab's grid and gives its banner pager a fresh exposure set.
    val discoverSessionVersion = remember { mutableIntStateOf(0) }
    val followingSessionVersion = remember { mutableIntStateOf(0) }
    // Inline reselect handling scrolls the current channel's grid to the top first, then resets
    // that tab's exposure, then refreshes. In this order the restarted visibility collection
    // starts from the top items.
    LaunchedEffect(reselectRequests) {
        reselectRequests.collect {
            val currentChannel = uiState.selectedChannel
            val tab = when (currentChannel) {
                CommunityChannel.Discover -> CommunityAnalyticsTab.DISCOVER
                CommunityChannel.Following -> CommunityAnalyticsTab.FOLLOWING
            }
            val gridState = when (currentChannel) {
                CommunityChannel.Discover -> discoverGridState
                CommunityChannel.Following -> followingGridState
            }
            gridState.scrollToItem(0)
            resetTabExposure(exposedPostIds, discoverSessionVersion, followingSessionVersion, tab)
            viewModel.refresh(currentChannel)
        }
    }
    // Runs again whenever requestedChannel changes and passes its value to setTopic, including
    // null.
    LaunchedEffect(requestedChannel) {
        setAccountTopic(viewModel, requestedChannel)
    }
    Column(
        modifier = modifier
            .fillMaxSize()
            .testTag("community_screen")
            .background(communityPageColor),
    ) {
        // Choosing Following is not applied directly. It goes through onFollowingChannelRequest,
        // which gets a callback and must call it with an account id. Choosing Discover updates the
        // state at once.
        CommunityHeader(
            selectedChannel = channel,
            onChannelSelected = { selected ->
                if (selected == CommunityChannel.Following) {
                    onFollowingChannelRequest { accountId -> viewModel.enterFollowingChannel(accountId) }
                } else {
                    viewModel.uiState.update { it.copy(selectedChannel = selected) }
                }
            },
            onSearchClick = onSearchClick,
        )
        // Only the selected channel's feed is composed. Both feeds share one exposure set and one
        // pair of session counters, and each passes its own tab to resetTabExposure and to
        // onCardVisible.
        when (channel) {
            CommunityChannel.Discover -> {
                // Discover gets the banner state and the real banner callbacks. Its
                // pull-to-refresh resets Discover exposure before refreshing, while the
                // empty-state button refreshes without a reset.
                CommunityFeed(
                    state = uiState.discoverFeed,
                    bannerState = uiState.discoverBanners,
                    isFollowing = false,
                    gridState = discoverGridState,
                    sessionVersion = discoverSessionVersion.intValue,
                    onRefresh = {
                        resetTabExposure(
                            exposedPostIds,
                            discoverSessionVersion,
                            followingSessionVersion,
                            CommunityAnalyticsTab.DISCOVER,
                        )
                        viewModel.refresh(CommunityChannel.Discover)
                    },
                    onRetry = { viewModel.loadPage(CommunityChannel.Discover, CommunityFeedLoadType.INITIAL) },
                    onEmptyAction = { viewModel.refresh(CommunityChannel.Discover) },
                    onBannerRoute = onBannerRoute,
                    onBannerRetry = viewModel::retryBanners,
                    onPostClick = { post ->
                        onPostClick(
                            post,
                            CommunityAnalyticsTab.DISCOVER,
                        )
                    },
                    onAuthorClick = { post ->
                        onAuthorClick(
                            post,
                            CommunityAnalyticsTab.DISCOVER,
                        )
                    },
                    onLikeClick = { post ->
                        onRestrictedAction { viewModel.openPostActions(post.id) }
                    },
                    onCardVisible = { postId ->
                        exposedPostIds.add(CommunityAnalyticsTab.DISCOVER to postId)
                    },
                    onLoadMore = { viewModel.loadNextPage(CommunityChannel.Discover) },
                    modifier = Modifier.fillMaxSize(),
                )
            }
            CommunityChannel.Following -> {
                // Following passes null banner state, so no banner row is added and the refresh
                // indicator follows only the feed's own refresh; its banner callbacks do nothing.
                CommunityFeed(
                    state = uiState.followingFeed,
                    bannerState = null,
                    isFollowing = true,
                    gridState = followingGridState,
                    sessionVersion = followingSessionVersion.intValue,
                    onRefresh = {
                        resetTabExposure(
                            exposedPostIds,
                            discoverSessionVersion,
                            followingSessionVersion,
                            CommunityAnalyticsTab.FOLLOWING,
                        )
                        viewModel.refresh(CommunityChannel.Following)
                    },
                    onRetry = { viewModel.loadPage(CommunityChannel.Following, CommunityFeedLoadType.INITIAL) },
                    onEmptyAction = { viewModel.refresh(CommunityChannel.Following) },
                    onBannerRoute = { },
                    onBannerRetry = { },
                    onPostClick = { post ->
                        onPostClick(
                            post,
                            CommunityAnalyticsTab.FOLLOWING,
                        )
                    },
                    onAuthorClick = { post ->
                        onAuthorClick(
                            post,
                            CommunityAnalyticsTab.FOLLOWING,
                        )
                    },
                    onLikeClick = { post ->
                        onRestrictedAction { viewModel.openPostActions(post.id) }
                    },
                    onCardVisible = { postId ->
                        exposedPostIds.add(CommunityAnalyticsTab.FOLLOWING to postId)
                    },
                    onLoadMore = { viewModel.loadNextPage(CommunityChannel.Following) },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}

// Forgets the tab's recorded exposures and starts a new exposure session for it.
internal fun resetTabExposure(
    visibleIds: MutableSet<Pair<CommunityAnalyticsTab, String>>,
    discoverSessionVersion: MutableIntState,
    followingSessionVersion: MutableIntState,
    tab: CommunityAnalyticsTab,
) {
    // Entries are removed through the iterator so they can be dropped while walking the set; pairs
    // for the other tab stay.
    val iterator = visibleIds.iterator()
    while (iterator.hasNext()) {
        val key = iterator.next()
        if (key.first == tab) {
            iterator.remove()
        }
    }
    // This bump is what restarts exposure: the counter reaches DiscoveryPostGrid as sessionVersion
    // and the banner pager as visibilityKey. For example, resetting Discover at 3 makes it 4, and
    // Following keeps its value.
    when (tab) {
        CommunityAnalyticsTab.DISCOVER -> discoverSessionVersion.intValue += 1
        CommunityAnalyticsTab.FOLLOWING -> followingSessionVersion.intValue += 1
    }
}

/**
 * A 40 dp spacer at the start matches the 40 dp search box at the end, so the weighted middle box,
 * and the tab group inside it, stays centred in the row.
 */
@Composable
internal fun CommunityHeader(
    selectedChannel: CommunityChannel,
    onChannelSelected: (CommunityChannel) -> Unit,
    onSearchClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(NewAppTheme.colors.backgroundPrimary)
            .stableStatusBarsPadding()
            .height(40.dp)
            .padding(horizontal = 26.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Spacer(Modifier.size(40.dp))
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            // The 80 dp group is split evenly by weight across the CommunityChannel entries in
            // declaration order; the exhaustive whens show there are two, so each tab is 40 dp
            // wide.
            Row(
                modifier = Modifier
                    .width(80.dp)
                    .selectableGroup(),
                verticalAlignment = Alignment.Top,
            ) {
                CommunityChannel.entries.forEach { channel ->
                    val selected = channel == selectedChannel
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .height(40.dp)
                            .selectable(
                                selected = selected,
                                role = Role.Tab,
                                onClick = { onChannelSelected(channel) },
                            )
                            .padding(top = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = stringResource(channel.labelRes),
                            color =
                            if (selected) {
                                NewAppTheme.colors.contentPrimary
                            } else {
                                NewAppTheme.colors.contentMuted
                            },
                            fontSize = 14.sp,
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                            lineHeight = 22.sp,
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        // The 16 by 2 dp underline is always laid out and only turns transparent
                        // when unselected, so switching tabs does not move the label.
                        Box(
                            modifier = Modifier
                                .size(16.dp, 2.dp)
                                .background(
                                    if (selected) {
                                        NewAppTheme.colors.backgroundBrand
                                    } else {
                                        Color.Transparent
                                    },
                                ),
                        )
                    }
                }
            }
        }
        Box(
            modifier = Modifier
                .size(40.dp)
                .clickable(onClick = onSearchClick),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // Color.Unspecified as the tint draws the drawable in its own colours.
            Icon(
                painter = painterResource(R.drawable.ic_privacy_search),
                contentDescription = stringResource(R.string.community_search),
                modifier = Modifier.size(20.dp),
                tint = Color.Unspecified,
            )
        }
    }
}

@Composable
internal fun CommunityFeed(
    state: CommunityFeedUiState,
    bannerState: CommunityBannerUiState?,
    isFollowing: Boolean,
    gridState: LazyStaggeredGridState,
    sessionVersion: Int,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onEmptyAction: () -> Unit,
    onBannerRoute: (String) -> Unit,
    onBannerRetry: () -> Unit,
    onPostClick: (PostSummary) -> Unit,
    onAuthorClick: (PostSummary) -> Unit,
    onLikeClick: (PostSummary) -> Unit,
    onCardVisible: (String) -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier,
) {
    // The indicator spins while the feed refreshes or, on Discover only, while the banners
    // refresh.
    val isRefreshing = state.isRefreshing || (bannerState != null && bannerState.isRefreshing)
    // Pull is disabled during the first load, while the skeleton is showing.
    val refreshEnabled = !state.isInitialLoading
    AppPullToRefresh(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier.background(communityPageColor),
        enabled = refreshEnabled,
    ) {
        val error = state.initialError
        // The first match wins. The skeleton beats everything else, and initialError is shown only
        // when there are no posts. Once posts exist, an initialError is not shown here and the
        // grid renders instead.
        when {
            state.isInitialLoading -> LoadingState(preferSmallerImages = isFollowing)
            state.posts.isEmpty() && error != null -> ErrorState(message = error.asString(), onRetry = onRetry)
            state.posts.isEmpty() -> EmptyState(isFollowing = isFollowing, onRetry = onEmptyAction)
            else -> DiscoveryPostGrid(
                state = state,
                bannerState = bannerState,
                isFollowing = isFollowing,
                gridState = gridState,
                sessionVersion = sessionVersion,
                onLoadMore = onLoadMore,
                onPostClick = onPostClick,
                onAuthorClick = onAuthorClick,
                onLikeClick = onLikeClick,
                onCardVisible = onCardVisible,
                onBannerRoute = onBannerRoute,
                onBannerRetry = onBannerRetry,
            )
        }
    }
}

@Composable
internal fun DiscoveryPostGrid(
    state: CommunityFeedUiState,
    bannerState: CommunityBannerUiState?,
    isFollowing: Boolean,
    gridState: LazyStaggeredGridState,
    sessionVersion: Int,
    onLoadMore: () -> Unit,
    onPostClick: (PostSummary) -> Unit,
    onAuthorClick: (PostSummary) -> Unit,
    onLikeClick: (PostSummary) -> Unit,
    onCardVisible: (String) -> Unit,
    onBannerRoute: (String) -> Unit,
    onBannerRetry: () -> Unit,
) {
    // The keys cover the plain fields read inside. gridState.layoutInfo is a snapshot read, so
    // derivedStateOf recomputes on scroll but only yields a new value when the result flips.
    val shouldLoadMore by remember(
        state.posts.size,
        state.nextCursor,
        state.isRefreshing,
        state.isLoadingMore,
        state.paginationError,
    ) {
        derivedStateOf {
            // The result is true when a cursor exists, nothing is refreshing or loading, the last
            // page did not fail, and the last laid-out item is the grid's final item. For example,
            // a banner, 20 posts and the footer make 22 items, so it becomes true once index 21,
            // the footer, is laid out.
            val lastVisibleIndex = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            state.nextCursor != null &&
                !state.isRefreshing &&
                !state.isLoadingMore &&
                state.paginationError == null &&
                lastVisibleIndex >= gridState.layoutInfo.totalItemsCount - 1
        }
    }
    // Keyed on the boolean, so onLoadMore runs once for each change from false to true, not on
    // every frame that the footer stays visible. A failed page sets paginationError, which drops
    // the flag; from then on, the footer tap is what retries.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) {
            onLoadMore()
        }
    }
    // Restarts when the posts list or the session changes. Grid keys that are not in the current
    // post id set, such as those of the banner and footer items, are dropped by the filter.
    LaunchedEffect(gridState, state.posts, sessionVersion) {
        val postIds = state.posts
            .map { it
                .id
            }
            .toSet()
        // snapshotFlow emits whenever the list of visible post ids changes, and every id in it is
        // passed to onCardVisible each time, so the receiving set removes the repeats.
        snapshotFlow {
            gridState.layoutInfo.visibleItemsInfo
                .mapNotNull { it.key as? String }
                .filter(postIds::contains)
        }
            .collect { visibleIds ->
                visibleIds.forEach(onCardVisible)
            }
    }
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Half the available width is used as the prefetch decode width; for example, 1080 px
        // gives 540 px per column.
        val columnWidthPx = constraints.maxWidth / 2
        // While refreshing, the prefetch list is empty, so no new covers are requested and the
        // previous batch's requests are disposed.
        CommunityCoverPrefetch(
            posts = state.posts,
            gridState = gridState,
            isEnabled = !state.isRefreshing,
            preferSmallerImages = isFollowing,
            columnWidthPx = columnWidthPx,
        )
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            state = gridState,
            verticalItemSpacing = 9.dp,
            horizontalArrangement = Arrangement.spacedBy(9.dp),
        ) {
            // The banner is a full-width first item only when bannerState is non-null. Its pager
            // counts as visible only while the grid's first visible item is index 0.
            if (bannerState != null) {
                item(span = StaggeredGridItemSpan.FullLine) {
                    CommunityBannerSection(
                        state = bannerState,
                        visibilityKey = sessionVersion,
                        onBannerClick = onBannerRoute,
                        onRetry = onBannerRetry,
                        isFollowing = isFollowing,
                        isVisible = { gridState.firstVisibleItemIndex == 0 },
                    )
                }
            }
            // Posts are keyed by id, which lets the visibility collection above match grid keys to
            // posts. The cover ratio comes from calculateCoverRatio and is fixed at 3:4 on
            // Discover.
            items(items = state.posts, key = { it.id }) { post ->
                CommunityPostCard(
                    post = post,
                    onPostClick = { onPostClick(post) },
                    onAuthorClick = { onAuthorClick(post) },
                    onLikeClick = { onLikeClick(post) },
                    newStyle = true,
                    imageAspectRatio = calculateCoverRatio(post, isFollowing),
                )
            }
            // The footer is always the last item, so it is the final index that the load-more
            // check waits for.
            item(span = StaggeredGridItemSpan.FullLine) {
                PaginationFooter(
                    isLoading = state.isLoadingMore,
                    error = state.paginationError,
                    hasMore = state.nextCursor != null,
                    onRetry = onLoadMore,
                )
            }
        }
    }
}

// Warms the image cache with the covers of the posts just below the visible ones.
@Composable
internal fun CommunityCoverPrefetch(
    posts: List<PostSummary>,
    gridState: LazyStaggeredGridState,
    isEnabled: Boolean,
    preferSmallerImages: Boolean,
    columnWidthPx: Int,
) {
    val context = LocalContext.current
    // Coil's singleton loader for the application context, remembered per context.
    val imageLoader = remember(context) {
        SingletonImageLoader.get(context.applicationContext)
    }
    // Takes as many posts after the last visible index as there are visible items. For example,
    // six visible items ending at index 5 request posts 6 to 11. With nothing visible, take(0)
    // yields an empty list.
    val prefetchPosts by remember(posts, gridState, isEnabled) {
        derivedStateOf {
            if (!isEnabled) {
                emptyList()
            } else {
                val visibleItems = gridState.layoutInfo.visibleItemsInfo
                val lastVisibleIndex = visibleItems.lastOrNull()?.index ?: -1
                posts.drop(lastVisibleIndex + 1).take(visibleItems.size)
            }
        }
    }
    // Whenever the list, the loader, the ratio mode or the width changes, the previous batch's
    // requests are disposed before the next batch is enqueued, so only the current window is being
    // fetched.
    DisposableEffect(imageLoader, prefetchPosts, preferSmallerImages, columnWidthPx) {
        val requests = prefetchPosts.map { post ->
            val heightPx = (columnWidthPx / calculateCoverRatio(post, preferSmallerImages)).toInt()
            imageLoader.enqueue(
                ImageRequest.Builder(context)
                    .data(post.cover.url)
                    .size(columnWidthPx, heightPx)
                    .build(),
            )
        }
        onDispose {
            requests.forEach { it.dispose() }
        }
    }
}

/**
 * Placeholder card with a 3:4 cover block, a title bar at 82% width, and an author row holding a
 * round avatar, a name bar and a short bar pushed to the end.
 */
@Composable
internal fun CommunityPostSkeleton() {
    Column(
        modifier =
        Modifier
            .fillMaxWidth()
            .clip(NewAppTheme.shapes.large)
            .background(
                color = NewAppTheme.colors.backgroundPrimary,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier =
            Modifier
                .fillMaxWidth()
                .aspectRatio(3 / 4f)
                .background(
                    color = communityMutedSurfaceColor,
                ),
        )
        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier =
                Modifier
                    .fillMaxWidth()
                    .height(20.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Box(
                    modifier =
                    Modifier
                        .fillMaxWidth(0.82f)
                        .height(14.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(
                            color = communityMutedSurfaceColor,
                        ),
                )
            }
            Spacer(modifier = Modifier.height(2.dp))
            Row(
                modifier = Modifier.fillMaxWidth().height(20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier =
                    Modifier
                        .size(16.dp)
                        .background(
                            color = communityMutedSurfaceColor,
                            shape = CircleShape,
                        ),
                )
                Spacer(modifier = Modifier.width(6.dp))
                Box(
                    modifier =
                    Modifier
                        .width(58.dp)
                        .height(10.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(
                            color = communityMutedSurfaceColor,
                        ),
                )
                Spacer(modifier = Modifier.weight(1f))
                Box(
                    modifier =
                    Modifier
                        .width(34.dp)
                        .height(10.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(
                            color = communityMutedSurfaceColor,
                        ),
                )
            }
        }
    }
}

@Composable
internal fun CommunityBannerSection(
    state: CommunityBannerUiState,
    visibilityKey: Int,
    onBannerClick: (String) -> Unit,
    onRetry: () -> Unit,
    isFollowing: Boolean,
    isVisible: () -> Boolean,
) {
    val banners = state.items
    val isLoading = state.isLoading
    val error = state.error
    // Nothing is drawn, not even the padded box, when there are no banners, nothing is loading and
    // there is no error.
    if (banners.isEmpty() && !isLoading && error == null) return
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (isFollowing) {
                    Modifier
                } else {
                    Modifier.padding(start = 9.dp, top = 12.dp, end = 9.dp)
                },
            )
            .aspectRatio(2.2173913f),
    ) {
        // Banners win over the loading placeholder, and the placeholder wins over the full-size
        // error. The error box is tappable and calls onRetry.
        when {
            banners.isNotEmpty() -> {
                CommunityBannerPager(
                    banners = state.items,
                    visibilityKey = visibilityKey,
                    onBannerClick = onBannerClick,
                    isVisible = isVisible,
                )
            }
            isLoading -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(NewAppTheme.shapes.large)
                        .background(communityMutedSurfaceColor),
                )
            }
            error != null -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(NewAppTheme.shapes.large)
                        .background(NewAppTheme.colors.backgroundPrimary)
                        .clickable(onClick = onRetry),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = error.asString(),
                        color = NewAppTheme.colors.contentSecondary,
                        fontSize = 12.sp,
                    )
                }
            }
        }
        // When banners are showing and an error is also set, the error appears as a small tappable
        // chip over the pager instead of replacing it.
        if (banners.isNotEmpty() && error != null) {
            Text(
                text = error.asString(),
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 6.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.Black.copy(alpha = 0.55f))
                    .clickable(onClick = onRetry)
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                color = Color.White,
                fontSize = 10.sp,
            )
        }
    }
}

@Composable
private fun CommunityBannerPager(
    banners: List<Banner>,
    visibilityKey: Int,
    onBannerClick: (String) -> Unit,
    isVisible: () -> Boolean,
) {
    // The page count is read from the banners list's size.
    val pagerState =
        rememberPagerState(
            pageCount = banners::size,
        )
    // A new, empty exposure set is created for each visibilityKey, so after a session reset every
    // banner can be tracked again.
    val exposedBannerIds = remember(visibilityKey) { mutableSetOf<String>() }
    // isVisible reads firstVisibleItemIndex inside the snapshot, so scrolling the grid back to the
    // top emits a new pair, just as settling on another page does.
    LaunchedEffect(pagerState, banners, visibilityKey) {
        snapshotFlow { pagerState.settledPage to isVisible() }
            .collect(BannerExposureCollector(banners, exposedBannerIds))
    }
    // Restarts on every settled page, so each page stays for the full interval.
    LaunchedEffect(pagerState.settledPage, banners.size) {
        // With zero or one banner nothing auto-advances.
        if (banners.size <= 1) return@LaunchedEffect
        delay(5_000.milliseconds)
        // Wraps around: with three banners, page 2 moves to page 0.
        pagerState.animateScrollToPage((pagerState.settledPage + 1) % banners.size)
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Pages are keyed by banner id, and each page's content is built by BannerPageContent from
        // the list and the click callback.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            key = { index -> banners[index].id },
        ) { index ->
            BannerPageContent(banners, onBannerClick).invoke(this, index)
        }
        // Dots are shown only when there is more than one banner.
        if (banners.size > 1) {
            Row(
                modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                // Dots follow currentPage, which changes during a swipe, whereas exposure and
                // auto-advance use settledPage.
                repeat(banners.size) { index ->
                    Box(
                        modifier =
                        Modifier
                            .size(4.5.dp)
                            .background(
                                if (index == pagerState.currentPage) {
                                    Color.White
                                } else {
                                    communityMutedSurfaceColor
                                },
                                CircleShape,
                            ),
                    )
                }
            }
        }
    }
}

@Composable
internal fun EmptyState(
    isFollowing: Boolean,
    onRetry: () -> Unit,
) {
    // The Following empty state is a picture and text with no button, so onRetry is only reachable
    // on Discover.
    if (isFollowing) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Image(
                painter = painterResource(R.drawable.creation_empty_state),
                contentDescription = null,
                modifier = Modifier.size(width = 71.dp, height = 62.dp),
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.community_following_empty),
                color = NewAppTheme.colors.contentSecondary,
                fontSize = 13.sp,
            )
        }
    } else {
        StateMessage(
            text = stringResource(R.string.community_empty),
            buttonText = stringResource(R.string.common_refresh),
            onClick = onRetry,
        )
    }
}

@Composable
private fun ErrorState(
    message: String,
    onRetry: () -> Unit,
) {
    // Error text with a retry button; on the feed this retry triggers an INITIAL load of the
    // channel.
    StateMessage(
        text = message,
        buttonText = stringResource(R.string.common_retry),
        onClick = onRetry,
    )
}

@Composable
internal fun PaginationFooter(
    isLoading: Boolean,
    error: AppText?,
    hasMore: Boolean,
    onRetry: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The first match wins: a spinner while loading, otherwise the error with tap-to-retry,
        // otherwise an end-of-list note. With more pages pending and nothing loading, the 56 dp
        // box stays blank.
        when {
            isLoading -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = NewAppTheme.colors.backgroundBrand,
                )
            }
            error != null -> {
                // The error text is formatted into the retry string. selectable with Role.Button
                // makes the text tappable and announces it as a button.
                Text(
                    text = stringResource(R.string.community_error_tap_retry, error.asString()),
                    modifier = Modifier.selectable(selected = false, role = Role.Button, onClick = onRetry),
                    color = NewAppTheme.colors.contentSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            !hasMore -> {
                Text(
                    text = stringResource(R.string.community_no_more),
                    color = NewAppTheme.colors.contentSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
internal fun LoadingState(
    preferSmallerImages: Boolean,
) {
    val loadingText = stringResource(R.string.community_loading)
    // The whole skeleton carries the loading text as its content description. Its top padding is 9
    // dp for Following and 12 dp otherwise, the same as the banner section's top inset on
    // Discover.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .semantics { contentDescription = loadingText }
            .padding(
                start = 9.dp,
                top = if (preferSmallerImages) 9.dp else 12.dp,
                end = 9.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Two columns of two skeleton cards each, four in all.
        repeat(2) {
            Column(
                modifier =
                Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(9.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                repeat(2) {
                    CommunityPostSkeleton()
                }
            }
        }
    }
}

@Composable
private fun StateMessage(
    text: String,
    buttonText: String,
    onClick: () -> Unit,
) {
    // Shared by the empty and error states: a centred message, then a 16 dp gap, then one button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = text,
            color = NewAppTheme.colors.contentSecondary,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Button(onClick = onClick) {
            Text(buttonText)
        }
    }
}

internal fun calculateCoverRatio(
    cover: PostSummary,
    preferSmallerImages: Boolean,
): Float {
    // When preferSmallerImages is false the ratio is always 3:4, whatever the cover's size.
    if (!preferSmallerImages) {
        return 3f / 4f
    }
    // Both sides must be positive. For example, 1080 by 1920 gives 0.5625, while a missing, zero
    // or negative side falls back to 3:4 and avoids dividing by zero.
    val width = cover.cover.width?.takeIf { it > 0 }
    val height = cover.cover.height?.takeIf { it > 0 }
    return if (width != null && height != null) {
        width.toFloat() / height.toFloat()
    } else {
        3f / 4f
    }
}
