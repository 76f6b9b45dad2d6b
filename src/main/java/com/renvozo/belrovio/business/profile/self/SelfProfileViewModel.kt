/*
 * Keeps the state for the user's own profile screen: the stats and three paged post tabs
 * (published, collections and liked), all in one MutableStateFlow that the UI reads through
 * `state`. `init` starts the stats and the first published page, then subscribes to six update
 * streams that either patch posts and counts in place or trigger a reload. Each tab has at most
 * one tracked load job in `tabJobs`, and `loadPage` decides whether a running job blocks a new
 * load or is cancelled and replaced. Reloads of the liked and collections tabs are merged through
 * a pending flag and a loop, so bursts of events do not stack up requests.
 */
package com.renvozo.belrovio.business.profile.self

import app.toast.ToastHelper
import app.profile.scroll.ProfileAnalytics
import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import com.renvozo.belrovio.business.profile.ProfileCardButton
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.R
import app.pay.net.AppDependencies
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import community.model.PostDeletionUpdate
import community.model.PostInteractionUpdate
import community.model.PostSummary
import stats.ProfileStats
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository
import publish.PublishedPatternUpdate
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.onFailure
import com.renvozo.belrovio.foundation.result.onSuccess
import com.renvozo.belrovio.foundation.result.knownServerCodes
import com.renvozo.belrovio.foundation.style.AppText
import logging.PugLogger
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
 * Profile state for the account `uid`. Every account-scoped stream is filtered against it, so
 * events for other accounts are ignored.
 */
internal class SelfProfileViewModel(
    private val uid: String,
    private val postInteractions: PostSummaryInteractionCoordinator,
    private val publishedUpdates: Flow<PublishedPatternUpdate>,
    private val deletionUpdates: Flow<PostDeletionUpdate>,
    private val interactionUpdates: Flow<PostInteractionUpdate>
) : ViewModel() {
    private val repository = SelfProfileRepository
    internal val stateFlow = MutableStateFlow(SelfProfileUiState())
    /**
     * Holds the latest load job per tab. `loadPage` overwrites the entry on every launch, and
     * `refresh` and the reload loops join whatever entry is there.
     */
    private val tabJobs = mutableMapOf<SelfProfileTab, Job>()
    /**
     * Holds a liked-tab post when an update unlikes it and drops it when a later update likes it
     * again; see `applyPostUpdate`.
     */
    private val publishedPosts = mutableMapOf<String, PostSummary>()
    private var statsJob: Job? = null
    private var likedReloadJob: Job? = null
    private var collectionsReloadJob: Job? = null
    /**
     * These flags are set by the event handlers and cleared at the top of each reload loop pass.
     * An event that arrives during a reload therefore causes exactly one more pass, not one per
     * event.
     */
    private var likedReloadPending = false
    private var collectionsReloadPending = false
    val state: StateFlow<SelfProfileUiState> = stateFlow.asStateFlow()

    init {
        // Only the published tab loads eagerly. Collections and liked load on first selection
        // through `selectTab`.
        loadStats(isRefresh = false)
        loadPage(SelfProfileTab.PUBLISHED, reset = true, isRefresh = false, silent = false)
        postInteractions.postUpdates
            .onEach { post -> applyPostUpdate(post) }
            .launchIn(viewModelScope)
        // Fails at construction if `AppDependencies.dataSource` is null. An emission equal to
        // `uid` marks the liked tab stale only when it is already loaded, because an unloaded tab
        // fetches fresh data when first selected.
        knownServerCodes
        (AppDependencies.dataSource ?: error("Belrovio 尚未初始化"))
            .updates
            .onEach { version ->
                if (
                    version == uid &&
                    stateFlow.value.liked.loaded
                ) {
                    likedReloadPending = true
                    // A new loop starts only if none is running. Otherwise the running loop sees
                    // the pending flag and makes another pass.
                    if (likedReloadJob?.isActive != true) {
                        likedReloadJob = viewModelScope.launch {
                            scheduleLikedReload()
                        }
                    }
                }
            }
            .launchIn(viewModelScope)
        (SelfProfileRepository.relationshipDataSource ?: error("Belrovio 尚未初始化"))
            .followFlow
            .onEach { relationship ->
                if (relationship.uid != uid) return@onEach
                // A delta needs a base value, so when stats are missing they reload instead.
                // Otherwise the delta is added and clamped, e.g. following 0 with delta -1 stays
                // 0.
                if (stateFlow.value.stats == null) {
                    loadStats(isRefresh = false)
                } else {
                    stateFlow.update { current -> current.copy(stats = current.stats?.copy(followingCount = (current.stats.followingCount + relationship.followingDelta).coerceAtLeast(0))) }
                }
            }
            .launchIn(viewModelScope)
        publishedUpdates
            .onEach { update ->
                if (update.accountId != uid) return@onEach
                // The count is bumped at once, and stays null if stats never loaded. A silent
                // reset then cancels any running published load and refetches without a spinner,
                // keeping the tab's current error.
                stateFlow.update { current -> current.copy(stats = current.stats?.copy(postCount = current.stats.postCount + 1)) }
                loadPage(
                    SelfProfileTab.PUBLISHED,
                    reset = true,
                    isRefresh = false,
                    silent = true
                )
            }
            .launchIn(viewModelScope)
        deletionUpdates
            .onEach { update ->
                if (update.accountId != uid) return@onEach
                val postId = update.postId
                // The count drops only if the post is in the published list held now, e.g. 5
                // becomes 4. A post on a page not yet fetched leaves the count as is. The post is
                // removed from all three tabs either way.
                stateFlow.update { current ->
                    current.copy(
                        stats =
                            current.stats?.copy(
                                postCount =
                                    if (current.published.posts.any { post -> post.id == postId }) {
                                        (current.stats.postCount - 1).coerceAtLeast(0)
                                    } else {
                                        current.stats.postCount
                                    }
                            ),
                        published = current.published.removePost(postId),
                        collections = current.collections.removePost(postId),
                        liked = current.liked.removePost(postId)
                    )
                }
            }
            .launchIn(viewModelScope)
        interactionUpdates
            .onEach { update ->
                when (update.collected) {
                    // When a post is uncollected, it is removed locally from collections without a
                    // request.
                    false ->
                        stateFlow.update { current ->
                            current.copy(
                                collections =
                                    current.collections.copy(
                                        posts =
                                            current.collections.posts
                                                .filterNot { post -> post.id == update.postId }
                                    )
                            )
                        }

                    // A newly collected post cannot be placed locally, so a loaded collections tab
                    // is refetched. An unloaded one fetches fresh data on first selection.
                    true ->
                        if (stateFlow.value.collections.loaded) {
                            collectionsReloadPending = true
                            if (collectionsReloadJob?.isActive != true) {
                                collectionsReloadJob =
                                    viewModelScope.launch {
                                        scheduleCollectionsReload()
                                    }
                            }
                        }

                    null -> Unit
                }
            }.launchIn(viewModelScope)
    }

    /** Selects a tab; a tab not loaded yet loads its first page. */
    fun selectTab(tab: SelfProfileTab) {
        if (stateFlow.value.selectedTab == tab) return
        stateFlow.update { it.copy(selectedTab = tab) }
        // Only the first selection of a tab loads it. A tab that failed is still marked loaded, so
        // it needs `retry` or `refresh`.
        if (!stateFlow.value.postsForTab(tab).loaded) loadPage(tab, reset = true, isRefresh = false, silent = false)
    }

    /** The next page of a tab, skipped while refreshing, at the end, or while the tab loads. */
    fun loadMore(tab: SelfProfileTab) {
        val page = stateFlow.value.postsForTab(tab)
        // Pagination ends when `nextCursor` is null. Loads are skipped during pull to refresh or
        // while the same tab is already loading.
        if (!stateFlow.value.isRefreshing && page.nextCursor != null && !page.isLoading && !page.isLoadingMore) {
            loadPage(tab, reset = false, isRefresh = false, silent = false)
        }
    }

    /** Reloads a tab from its first page, without the stats. */
    fun retry(tab: SelfProfileTab) = loadPage(tab, reset = true, isRefresh = false, silent = false)

    /**
     * Public entry for reloading the stats. As it is not a refresh, a failure sets no
     * `refreshError`.
     */
    fun loadStats() = loadStats(isRefresh = false)

    /** Pull to refresh: the stats and the selected tab reload; isRefreshing clears when both end. */
    fun refresh() {
        // Ignores a second pull while one is still running, so `isRefreshing` is cleared only
        // once.
        if (stateFlow.value.isRefreshing) return
        val tab = stateFlow.value.selectedTab
        stateFlow.update { it.copy(isRefreshing = true, refreshError = null) }
        loadStats(isRefresh = true)
        loadPage(tab, reset = true, isRefresh = true, silent = false)
        // The jobs are captured right after launching. If the tab already had an active job, the
        // non-silent `loadPage` returned early, so this captures and waits on that running job
        // instead.
        val statsJob = statsJob
        val tabJob = tabJobs[tab]
        viewModelScope.launch { refreshSelected(statsJob, tabJob) }
    }

    /** A card's like on [tab]: tracked, then toggled on the post as the tab holds it now; a failure shows its message. */
    fun toggleLike(tab: SelfProfileTab, post: PostSummary) {
        // The button is chosen from the `post` argument's like state before the toggle, so a liked
        // card is logged as UNLIKE.
        ProfileAnalytics.trackCardClick(uid, post.id, post.author.uid, tab.toContentTab(), AnalyticsContentType.DRAWING, if (post.liked) ProfileCardButton.UNLIKE else ProfileCardButton.LIKE)
        stateFlow.update { it.copy(interactionError = null) }
        // The toggle acts on the tab's current copy of the post, not the possibly stale argument.
        // If the post has left the tab, nothing is toggled, though the click was still tracked.
        stateFlow.value.postsForTab(tab).posts.firstOrNull { it.id == post.id }?.let { current ->
            postInteractions.toggleLike(current, androidx.compose.foundation.layout.n1_2(this, 6) as (AppText) -> Unit)
        }
    }

    /** Shows an interaction error once; clearing it lets the same message show again later. */
    fun showToast(message: String) {
        ToastHelper.show(message)
        stateFlow.update { it.copy(interactionError = null) }
    }

    /**
     * Same as `showToast`, but clears `refreshError`, so a later failing refresh can show its
     * message again.
     */
    fun showError(message: String) {
        ToastHelper.show(message)
        stateFlow.update { it.copy(refreshError = null) }
    }

    /**
     * Applies a post changed elsewhere to every tab holding it. The liked tab also gains or loses
     * the post depending on `post.liked`.
     */
    private fun applyPostUpdate(post: PostSummary) {
        stateFlow.update { current ->
            val likedState =
                if (!post.liked) {
                    current.liked.posts
                        .firstOrNull { it.id == post.id }
                        ?.let { publishedPosts[post.id] = it }
                    // When a post is unliked, it leaves the liked tab; the other tabs only get the
                    // updated copy.
                    current.liked.copy(
                        posts =
                            current.liked.posts
                                .filterNot { it.id == post.id }
                    )
                } else {
                    publishedPosts.remove(post.id)
                    current.liked
                        .replacePost(post)
                        .let { state ->
                            if (!state.loaded || state.posts.any { it.id == post.id }) {
                                state
                            } else {
                                state.copy(posts = listOf(post) + state.posts)
                            }
                        }
                }
            current.copy(
                published = current.published.replacePost(post),
                collections = current.collections.replacePost(post),
                liked = likedState
            )
        }
    }

    /**
     * Returns the same instance when the post is absent, so unrelated tabs are copied only if they
     * hold the post.
     */
    private fun SelfProfileTabState.replacePost(post: PostSummary): SelfProfileTabState {
        if (posts.none { it.id == post.id }) return this
        return copy(
            posts =
                posts.map { current ->
                    if (current.id == post.id) post else current
                }
        )
    }

    private fun SelfProfileTabState.removePost(postId: String): SelfProfileTabState {
        // As with `replacePost`, the tab is unchanged when it lacks the post.
        if (posts.none { it.id == postId }) return this
        return copy(posts = posts.filterNot { post -> post.id == postId })
    }

    private fun SelfProfileUiState.withTabState(
        tab: SelfProfileTab,
        update: SelfProfileTabState
    ): SelfProfileUiState =
        when (tab) {
            SelfProfileTab.PUBLISHED -> copy(published = update)
            SelfProfileTab.COLLECTIONS -> copy(collections = update)
            SelfProfileTab.LIKED -> copy(liked = update)
        }

    /**
     * `reset` loads from the first page, otherwise the page after `nextCursor`. `silent` hides the
     * spinner, keeps the current error and replaces any running load. `isRefresh` makes a failure
     * also set `refreshError`.
     */
    internal fun loadPage(
        tab: SelfProfileTab,
        reset: Boolean,
        isRefresh: Boolean,
        silent: Boolean
    ) {
        // For an active job, a non-silent call returns without doing anything, which avoids
        // duplicate requests. A silent call cancels the job and starts over.
        tabJobs[tab]
            ?.takeIf { job ->
                job.isActive
            }?.also { job ->
                if (!silent) return
                job.cancel()
            }
        // This snapshot is what the results are built on. An appended page is added to these
        // posts, and a failure restores this state, so tab changes made during the request are
        // overwritten.
        val existing = stateFlow.value.postsForTab(tab)
        val cursor = if (reset) null else existing.nextCursor
        // A visible reset sets `isLoading`, and any append sets `isLoadingMore`. A silent reset
        // sets neither and keeps the existing error.
        stateFlow.update { current ->
            current.withTabState(
                tab,
                existing.copy(
                    isLoading = reset && !silent,
                    isLoadingMore = !reset,
                    error = if (silent) existing.error else null,
                    paginationError = null
                )
            )
        }
        tabJobs[tab] =
            viewModelScope.launch {
                repository
                    .loadPage(uid, tab, cursor)
                    .onSuccess { data ->
                        val merged =
                            if (reset) {
                                // Each fetched post goes through the coordinator's cache before it
                                // is shown.
                                data.page.posts.map(postInteractions::cachePost)
                            } else {
                                existing.posts +
                                        data.page.posts.map(postInteractions::cachePost)
                            }

                        // `distinctBy` keeps the first copy, so a post repeated on a following
                        // page (for example, after the list shifted) keeps its earlier entry and
                        // position.
                        val posts = merged.distinctBy { it.id }
                        // A success builds a fresh tab state, so any error and loading flags are
                        // cleared.
                        stateFlow.update { current ->
                            current.withTabState(
                                tab,
                                SelfProfileTabState(
                                    posts = posts,
                                    nextCursor = data.page.nextCursor,
                                    loaded = true
                                )
                            )
                        }
                    }.onFailure { reason ->
                        val message =
                            when (reason) {
                                is AppFailure.Unavailable ->
                                    AppText(R.string.profile_published_backend_pending)

                                else ->
                                    AppText(R.string.profile_content_load_failed)
                            }
                        PugLogger.warn("SelfProfile", "[loadPage] 本人主页加载失败 tab=$tab reason=$reason")
                        // A failed reset shows a full-tab error, and a failed append keeps the
                        // posts with a pagination error. A silent load keeps the earlier error.
                        // `loaded` becomes true even on failure.
                        stateFlow.update { current ->
                            current
                                .withTabState(
                                    tab,
                                    existing.copy(
                                        loaded = true,
                                        isLoading = false,
                                        isLoadingMore = false,
                                        error = if (silent) existing.error else if (reset) message else null,
                                        paginationError = if (reset) null else message
                                    )
                                ).copy(
                                    refreshError =
                                        if (isRefresh) {
                                            // Only a pull to refresh surfaces failure through
                                            // `refreshError`. Other loads keep whatever refresh
                                            // error was already there.
                                            AppText(
                                                R.string.profile_content_load_failed
                                            )
                                        } else {
                                            current.refreshError
                                        }
                                )
                        }
                    }
            }
    }

    internal fun loadStats(isRefresh: Boolean) {
        // Only one stats load runs at a time, and the latest call wins. A cancelled job writes
        // nothing.
        statsJob?.cancel()
        stateFlow.update { current -> current.copy(statsLoading = true) }
        statsJob =
            viewModelScope.launch {
                repository
                    .loadProfile(uid)
                    .onSuccess { profile ->
                        stateFlow.update { current ->
                            current.copy(
                                profile = profile,
                                stats = ProfileStats(
                                    profile.postCount,
                                    profile.followerCount,
                                    profile.followingCount,
                                    profile.likeCount
                                ),
                                statsLoading = false
                            )
                        }
                    }.onFailure { reason ->
                        PugLogger.warn("SelfProfile", "[loadStats] 本人主页统计加载失败 reason=$reason")
                        // On failure, `stats` and `profile` keep their previous values; only the
                        // loading flag clears.
                        stateFlow.update { current ->
                            current.copy(
                                statsLoading = false,
                                refreshError =
                                    if (isRefresh) {
                                        AppText(
                                            R.string.profile_content_load_failed
                                        )
                                    } else {
                                        current.refreshError
                                    }
                            )
                        }
                    }
            }
    }

    /**
     * Waits for both loads, skipping null jobs, then ends the refresh whether they succeeded or
     * failed.
     */
    private suspend fun refreshSelected(
        statsJob: Job?,
        tabJob: Job?
    ) {
        statsJob?.join()
        tabJob?.join()
        stateFlow.update { current -> current.copy(isRefreshing = false) }
    }

    /**
     * Each pass clears the flag, waits for any running liked load, then starts a visible reset and
     * waits for it. A flag set meanwhile by the update stream triggers one more pass.
     */
    private suspend fun scheduleLikedReload() {
        while (likedReloadPending) {
            likedReloadPending = false
            tabJobs[SelfProfileTab.LIKED]?.join()
            loadPage(SelfProfileTab.LIKED, reset = true, isRefresh = false, silent = false)
            tabJobs[SelfProfileTab.LIKED]?.join()
        }
    }

    /**
     * Works like the liked loop, but reloads silently, so collections refetch in the background
     * without a spinner or losing their current error.
     */
    private suspend fun scheduleCollectionsReload() {
        while (collectionsReloadPending) {
            collectionsReloadPending = false
            tabJobs[SelfProfileTab.COLLECTIONS]?.join()
            loadPage(SelfProfileTab.COLLECTIONS, reset = true, isRefresh = false, silent = true)
            tabJobs[SelfProfileTab.COLLECTIONS]?.join()
        }
    }
}
