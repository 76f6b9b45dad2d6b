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

private class BannerExposureCollector(
    private val banners: List<Banner>,
    private val seen: MutableSet<String>,
) : FlowCollector<Pair<Int, Boolean>> {
    override suspend fun emit(value: Pair<Int, Boolean>) {
        val index = value.first
        val visible = value.second
        if (!visible) return
        // Out-of-range indexes are ignored rather than throwing.
        val banner = banners.getOrNull(index) ?: return
        // A blank id falls back to index plus target, e.g. index 2 with target "x" gives "2|x", so
        // banners without ids are still told apart.
        val key = banner.id.ifBlank { "$index|${banner.targetUri.orEmpty()}" }
        // add returns false for a key already in seen, so each banner is tracked at most once per
        // seen set.
        val shouldTrack = seen.add(key)
        if (!shouldTrack) return
        // A whitespace-only target becomes "", and a missing link is still tracked after the
        // warning.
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

private suspend fun showInteractionError(
    interactionErrorText: String?,
    viewModel: CommunityViewModel,
) {
    val errorText = interactionErrorText ?: return
    ToastHelper.show(errorText)
    // Clearing after the toast keeps the same error from showing again.
    viewModel.clearInteractionError()
}

private suspend fun showRefreshError(
    refreshErrorText: String?,
    viewModel: CommunityViewModel,
    selectedChannel: CommunityChannel,
) {
    val errorText = refreshErrorText ?: return
    ToastHelper.show(errorText)
    // Only the selected channel's refreshError is cleared, so the other channel's error stays for
    // later.
    viewModel.uiState.update { state ->
        val feed = state.channelFeed(selectedChannel)
        state.withChannelFeed(selectedChannel, feed.copy(refreshError = null))
    }
}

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
        resetTabExposure(
            exposedCards = exposedCards,
            discoverExposureSession = discoverExposureSession,
            followingExposureSession = followingExposureSession,
            tab = tab,
        )
        // selectedChannel is read again at each step, so a channel change during scrollToItem
        // means the refresh targets the new channel.
        when (uiState.value.selectedChannel) {
            CommunityChannel.Discover -> discoverGridState.scrollToItem(0)
            CommunityChannel.Following -> followingGridState.scrollToItem(0)
        }
        viewModel.refresh(uiState.value.selectedChannel)
    }
}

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

private suspend fun setAccountTopic(
    viewModel: CommunityViewModel,
    accountUserId: String?,
) {
    viewModel.setTopic(accountUserId)
}

private fun CommunityViewModel.enterFollowingChannel(accountId: String) {
    // A blank account id leaves the topic and channel unchanged.
    if (accountId.isBlank()) return
    setTopic(accountId)
    uiState.update { current ->
        current.copy(selectedChannel = CommunityChannel.Following)
    }
    // The initial Following load runs only if it has not been requested, so re-entering does not
    // reload the page.
    if (followingRequested.not()) {
        loadPage(
            CommunityChannel.Following,
            CommunityFeedLoadType.INITIAL,
        )
    }
}

private fun CommunityViewModel.retryBanners() {
    // Banners are retried through a full Discover refresh.
    loadPage(CommunityChannel.Discover, CommunityFeedLoadType.REFRESH)
}

private class VisiblePostIdCollector(
    private val onItem: (String) -> Unit,
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        value.forEach(onItem)
    }
}

private class ScreenBackgroundColor(
    private val disposables: ArrayList<Disposable>,
) : DisposableEffectResult {
    override fun dispose() {
        disposables.forEach { it.dispose() }
    }
}

private class MutedColor(
    private val post: PostSummary,
    private val onClick: (PostSummary) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick(post)
    }
}
