/*
 * Keeps the community screen's state for two feeds, Discover and Following, in one StateFlow and
 * drives their paged loading from FeedRepository. Every load goes through loadPage, which marks
 * the feed busy and runs one coroutine per channel. That coroutine then merges or replaces posts
 * and banners, or records an error that depends on the load type. setTopic must run first: it sets
 * the topic that Following loads require, bumps a generation counter so older Following results
 * are dropped, clears the deleted ids and jobs, and starts the first Discover load. Streams
 * collected in init patch posts in place, refresh Discover after the current topic's account
 * publishes, and strip deleted posts from both feeds.
 */
package com.renvozo.belrovio.business.community.feed

import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.R
import androidx.lifecycle.ViewModel
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import community.model.PostDeletionUpdate
import community.model.PostSummary
import com.renvozo.belrovio.business.community.repository.FeedRepository
import publish.PublishedPatternUpdate
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import com.renvozo.belrovio.foundation.style.AppText
import logging.PugLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 社区页面级状态编排器。
 *
 * 负责：
 * 1. 维持当前 Tab、两路 Feed 的独立缓存与分页状态；
 * 2. 协调首屏、下拉刷新与滚动触底加载，避免重复请求；
 * 3. 接收发帖和删帖广播，刷新 Discover 或从两路列表中移除已删除帖子；
 * 4. 在切换账号后丢弃旧的 Following 请求结果，防止污染当前视图。
 */
internal class CommunityViewModel(
    private val interactions: PostSummaryInteractionCoordinator,
    private val publishedUpdates: Flow<PublishedPatternUpdate>,
    private val deletionUpdates: Flow<PostDeletionUpdate>
) : ViewModel() {
    private val repository = FeedRepository
    internal val uiState = MutableStateFlow(CommunityUiState())
    val uiStateFlow: StateFlow<CommunityUiState> = uiState.asStateFlow()
    /**
     * At most one tracked job per channel; a new INITIAL or REFRESH load cancels and replaces the
     * entry, and setTopic cancels and clears them all.
     */
    private val loadJobs = mutableMapOf<CommunityChannel, Job>()
    internal var topic: String? = null
    /**
     * Set to true whenever a Following load starts, and reset to false by setTopic.
     */
    internal var followingRequested: Boolean = false
    /**
     * False until the first setTopic call, so that call always goes through, even with a null
     * topic.
     */
    private var queryActive: Boolean = false
    /**
     * Captured at launch by each load and compared on completion; a Following result is applied
     * only if setTopic has not bumped it in between.
     */
    private var requestGeneration: Long = 0L
    /**
     * Ids removed for the current topic, kept so later pages cannot bring those posts back;
     * cleared on every topic change.
     */
    private val deletedPostIds = LinkedHashSet<String>()

    init {
        // These collectors live as long as viewModelScope, so updates arriving before any load
        // simply patch or filter the current lists.
        interactions.postUpdates.onEach { replacePost(it) }.launchIn(viewModelScope)
        publishedUpdates.onEach { update ->
            refreshDiscoverAfterPublish(update)
        }.launchIn(viewModelScope)
        deletionUpdates.onEach { update ->
            removeDeletedPost(update)
        }.launchIn(viewModelScope)
    }

    /**
     * Clears only the interaction error; feeds, banners and the selected channel are untouched.
     */
    fun resetState() {
        uiState.update { it.copy(interactionError = null) }
    }

    // ==================== 加载操作 ====================

    fun loadNextPage(channel: CommunityChannel) {
        // 主页尚未确定时，不能请求全局 Following。
        if (channel == CommunityChannel.Following && topic == null) return
        val feed = uiState.value.channelFeed(channel)
        // A null cursor or an empty list stops paging, so a next page never runs before a first
        // page has produced posts and a cursor.
        if (feed.nextCursor == null || feed.posts.isEmpty()) return
        loadPage(channel, CommunityFeedLoadType.NEXT_PAGE)
    }

    fun loadPage(channel: CommunityChannel, loadType: CommunityFeedLoadType) {
        if (channel == CommunityChannel.Following && topic == null) return
        val previous = loadJobs[channel]
        // Only a NEXT_PAGE request yields to an active job; INITIAL and REFRESH cancel it and
        // start again.
        if (previous?.isActive == true) {
            // 同一频道只允许一个请求在途，避免并发首屏/翻页追加重复数据。
            if (loadType == CommunityFeedLoadType.NEXT_PAGE) return
            loadJobs[channel]?.cancel()
        }
        if (channel == CommunityChannel.Following) followingRequested = true
        uiState.update { state ->
            val feed = state.channelFeed(channel)
            val nextFeed = when (loadType) {
                CommunityFeedLoadType.INITIAL -> feed.copy(isInitialLoading = true, initialError = null, refreshError = null, paginationError = null)
                CommunityFeedLoadType.REFRESH -> feed.copy(isRefreshing = true, isLoadingMore = false, refreshError = null, paginationError = null)
                CommunityFeedLoadType.NEXT_PAGE -> feed.copy(isLoadingMore = true, paginationError = null)
            }
            val nextState = state.withChannelFeed(channel, nextFeed)
            if (channel == CommunityChannel.Discover && loadType != CommunityFeedLoadType.NEXT_PAGE) {
                // Banners show loading when none are shown yet and refreshing when some exist, so
                // existing banners stay visible during a refresh.
                nextState.copy(discoverBanners = nextState.discoverBanners.copy(isLoading = nextState.discoverBanners.items.isEmpty(), isRefreshing = nextState.discoverBanners.items.isNotEmpty(), error = null))
            } else nextState
        }
        // Local copy of the generation at launch; the callbacks compare it with the field through
        // this@CommunityViewModel.
        val requestGeneration = this.requestGeneration
        loadJobs[channel] = viewModelScope.launch {
            runCatching {
                // The cursor is read when the coroutine runs, and is null for INITIAL and REFRESH,
                // which is also what lets banners through below.
                val cursor = if (loadType == CommunityFeedLoadType.NEXT_PAGE) {
                    uiState.value.channelFeed(channel).nextCursor
                } else null
                when (channel) {
                    CommunityChannel.Discover -> {
                        val page = repository.loadDiscoverPage(cursor).unwrapOrThrow()
                        LoadedPage(
                            content = page.content,
                            // Banner 只在首屏/刷新时采用；翻页只追加帖子。
                            banners = page.banners.takeIf { cursor == null }
                        )
                    }
                    CommunityChannel.Following -> LoadedPage(
                        content = repository.loadFollowingPage(cursor).unwrapOrThrow(),
                        banners = null
                    )
                }
            }.onSuccess { loaded ->
                // 账号切换后旧账号的 Following 结果必须丢弃。
                if (channel == CommunityChannel.Following && (topic == null || requestGeneration != this@CommunityViewModel.requestGeneration)) return@onSuccess
                uiState.update { state ->
                    val feed = state.channelFeed(channel)
                    // Example: with old posts [a, b] and a NEXT_PAGE returning [b, c], the result
                    // is [a, b, c], keeping the old b. For INITIAL or REFRESH only [b, c] remain.
                    // Deleted ids are filtered only from the loaded posts.
                    val merged = LinkedHashSet<String>().let { ids ->
                        // NEXT_PAGE 追加旧列表；刷新/首屏则只展示本次权威列表，多余卡片随列表一起清除。
                        buildList {
                            if (loadType == CommunityFeedLoadType.NEXT_PAGE) {
                                feed.posts.forEach { post -> if (ids.add(post.id)) add(post) }
                            }
                            loaded.content.posts.forEach { post ->
                                if (post.id !in deletedPostIds && ids.add(post.id)) {
                                    // Only newly loaded posts pass through cachePost; posts
                                    // carried over from the old list are kept as they are.
                                    add(interactions.cachePost(post))
                                }
                            }
                        }
                    }
                    // Replaces the whole feed state, clearing every loading flag and error, and
                    // takes the page's cursor, which may be null on the last page.
                    val nextState = state.withChannelFeed(channel, CommunityFeedUiState(
                        posts = merged,
                        isInitialLoading = false,
                        isRefreshing = false,
                        isLoadingMore = false,
                        nextCursor = loaded.content.nextCursor,
                        initialError = null,
                        refreshError = null,
                        paginationError = null
                    ))
                    // banners is null for later pages, so the current banners stay in place.
                    loaded.banners?.let { banners ->
                        nextState.copy(discoverBanners = CommunityBannerUiState(items = banners.distinctBy { it.id }, isLoading = false))
                    } ?: nextState
                }
            }.onFailure { error ->
                if (error is CancellationException) throw error
                // Same staleness rule as on success: a Following failure after a topic change is
                // neither logged nor shown.
                if (channel == CommunityChannel.Following && (topic == null || requestGeneration != this@CommunityViewModel.requestGeneration)) return@onFailure
                PugLogger.error(TAG, "[loadPage] channel=$channel type=$loadType 加载失败", error)
                uiState.update { state ->
                    val feed = state.channelFeed(channel)
                    // No branch clears the posts, so a failed refresh or page keeps the current
                    // list and only sets the error for that load type.
                    val nextFeed = when (loadType) {
                        CommunityFeedLoadType.NEXT_PAGE -> feed.copy(isLoadingMore = false, paginationError = AppText(R.string.community_load_more_failed))
                        CommunityFeedLoadType.REFRESH -> feed.copy(isInitialLoading = false, isRefreshing = false, isLoadingMore = false, refreshError = AppText(R.string.community_refresh_failed))
                        CommunityFeedLoadType.INITIAL -> feed.copy(isInitialLoading = false, isRefreshing = false, initialError = AppText(R.string.community_content_load_failed))
                    }
                    val nextState = state.withChannelFeed(channel, nextFeed)
                    if (channel == CommunityChannel.Discover && loadType != CommunityFeedLoadType.NEXT_PAGE) {
                        // Banner errors are set only for Discover loads that are not NEXT_PAGE,
                        // the same loads that set the banner loading flags.
                        nextState.copy(discoverBanners = nextState.discoverBanners.copy(isLoading = false, isRefreshing = false, error = AppText(R.string.community_banner_load_failed)))
                    } else nextState
                }
            }
        }
    }

    // ==================== 下拉刷新 ====================

    fun refresh(channel: CommunityChannel) {
        // 下拉刷新走统一加载入口，与分页、互动缓存和错误状态保持一致。
        if (channel == CommunityChannel.Following && topic == null) return
        loadPage(channel, CommunityFeedLoadType.REFRESH)
    }

    fun setTopic(nextTopic: String?) {
        // Blank input becomes null, which blocks every Following load until a non-blank topic is
        // set.
        val normalized = nextTopic?.takeIf { it.isNotBlank() }
        // 同一账号主页重复设置时保留现有分页与滚动状态。
        if (queryActive && topic == normalized) return
        queryActive = true
        topic = normalized
        interactions.setFilter(normalized)
        // Bumped before the jobs are cancelled, so any Following result that still completes is
        // discarded.
        requestGeneration += 1L
        deletedPostIds.clear()
        loadJobs.values.forEach { it.cancel() }
        loadJobs.clear()
        followingRequested = false
        // Resets both feeds and banners and switches back to Discover; Following stays empty until
        // something loads it.
        uiState.update { current ->
            current.copy(
                selectedChannel = CommunityChannel.Discover,
                discoverFeed = CommunityFeedUiState(isInitialLoading = false),
                discoverBanners = CommunityBannerUiState(),
                followingFeed = CommunityFeedUiState()
            )
        }
        // Sets isInitialLoading back to true right after the reset above sets it to false.
        loadPage(CommunityChannel.Discover, CommunityFeedLoadType.INITIAL)
    }

    // ==================== 帖子操作 ====================

    fun openPostActions(postId: String) {
        uiState.update { it.copy(interactionError = null) }
        // Searches Discover first, so a post found in both lists is taken from Discover; unknown
        // ids do nothing.
        val post = uiState.value.discoverFeed.posts.firstOrNull { it.id == postId }
            ?: uiState.value.followingFeed.posts.firstOrNull { it.id == postId }
        if (post != null) {
            // Errors from toggleLike are shown through interactionError, which this method cleared
            // first.
            interactions.toggleLike(post) { error -> uiState.update { it.copy(interactionError = error) } }
        }
    }

    /**
     * A post can appear in both feeds, so each update is applied to both.
     */
    private fun replacePost(post: PostSummary) {
        uiState.update { state ->
            state.copy(
                discoverFeed = state.discoverFeed.replacePost(post),
                followingFeed = state.followingFeed.replacePost(post)
            )
        }
    }

    /**
     * 只有广播的所有者与当前主页一致时，才从服务端刷新 Discover 列表。
     */
    private fun refreshDiscoverAfterPublish(update: PublishedPatternUpdate) {
        // A null topic matches only an update whose accountId is null.
        if (topic == update.accountId) {
            loadPage(CommunityChannel.Discover, CommunityFeedLoadType.REFRESH)
        }
    }

    /** 删除只移除精确帖子；其他卡片保留等待分页或主页刷新校正。 */
    private fun removeDeletedPost(update: PostDeletionUpdate) {
        // 只处理当前主页所属账号的删除。
        if (topic != update.accountId) return
        // Recorded before the state update, so a page that finishes later also leaves this post
        // out.
        deletedPostIds += update.postId
        uiState.update { state ->
            state.copy(
                discoverFeed = state.discoverFeed.removePost(update.postId),
                followingFeed = state.followingFeed.removePost(update.postId)
            )
        }
    }

    private companion object {
        const val TAG = "CommunityViewModel"
    }
}
