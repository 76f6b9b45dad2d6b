package com.renvozo.belrovio.business.profile.author

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModel
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import community.model.PostSummary
import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.style.AppText
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.PugLogger

/**
 * 作者主页 ViewModel。
 *
 * 它负责加载作者摘要和当前 Tab 内容，并监听帖子更新以及 [ProfileStore] 的资料更新和重载事件。
 *
 * 关键不变量：
 * - 当前 Tab 只能写入自己的内容状态，避免 Posts / Collections 的分页数据串号。
 * - 资料更新只写入 UID 与当前作者相同的数据，不跨 UID 写入。
 */
class AuthorProfileViewModel(
    private val uid: String,
    private val repository: ProfileRepository,
    @JvmField internal val profileInteractions: ProfileStore,
    private val postInteractions: PostSummaryInteractionCoordinator,
) : ViewModel() {
    /** 作者主页页面状态，字段、默认值、刷新与清空语义见 [AuthorProfileUiState]。 */
    @JvmField internal val state = MutableStateFlow(AuthorProfileUiState())
    val uiState: StateFlow<AuthorProfileUiState> = state.asStateFlow()
    private var loadJob: Job? = null

    init {
        loadSelectedTab(reset = true)
        // Both tabs are patched because the same post can appear in Posts and Collections.
        postInteractions.postUpdates.onEach { updated ->
            state.update { current ->
                current.copy(
                    postsContent = current.postsContent.replacePost(updated),
                    collectionsContent = current.collectionsContent.replacePost(updated),
                )
            }
        }.launchIn(viewModelScope)
        profileInteractions.updateFlow.onEach { updated ->
            if (updated.author.uid == uid) {
                state.update { current -> current.copy(profile = updated) }
            }
        }.launchIn(viewModelScope)
        // Any event drops the current state and reloads the page from scratch.
        profileInteractions.eventFlow.onEach {
            // Cancel before resetting so the guard in loadSelectedTab does not drop the reload and
            // the old job cannot write stale results.
            loadJob?.cancel()
            loadJob = null
            state.value = AuthorProfileUiState()
            loadSelectedTab(reset = true)
        }.launchIn(viewModelScope)
    }

    /**
     * Replaces the cached post with the same id by the updated one.
     *
     * @param post Latest post summary.
     * @return A new immutable content state.
     */
    private fun AuthorContentUiState.replacePost(post: PostSummary): AuthorContentUiState {
        // A post not already in the list is ignored, never inserted.
        return copy(posts = posts.map { existing -> if (existing.id == post.id) post else existing })
    }

    /**
     * Updates only the selected tab content, preventing paging state from leaking between tabs.
     *
     * @param tab Tab whose content changed.
     * @param content New content state of that tab.
     * @return A new immutable profile state.
     */
    private fun AuthorProfileUiState.withTabContent(
        tab: AuthorContentTab,
        content: AuthorContentUiState,
    ): AuthorProfileUiState {
        // Each tab maps to its own field; a new tab needs its own branch here.
        return when (tab) {
            AuthorContentTab.POSTS -> copy(postsContent = content)
            AuthorContentTab.COLLECTIONS -> copy(collectionsContent = content)
        }
    }

    /**
     * Loads the selected tab. A reset replaces only this tab's content.
     * "Load more" keeps its current list and appends a deduplicated page using
     * the tab's cursor.
     *
     * @param reset Whether to replace the tab with a new first page.
     */
    fun loadSelectedTab(reset: Boolean) {
        // A running load blocks every new call, including a reset, so callers that must reload
        // first cancel the job.
        if (loadJob?.isActive == true) return
        val tab = state.value.selectedTab
        // This snapshot is taken before the request; on success, "load more" appends to it, not to
        // later state.
        val content = state.value.currentContent
        val cursor = if (reset) null else content.nextCursor
        // The full-page loading flag is set only for a reset with no profile yet; later resets
        // keep the shown profile.
        state.update { current ->
            current.withTabContent(tab, content.copy(isLoadingMore = !reset)).copy(
                isLoading = reset && current.profile == null,
                error = null,
            )
        }
        loadJob = viewModelScope.launch {
            when (val result = repository.loadAuthorPage(uid, tab, cursor, PAGE_SIZE)) {
                is AppResult.Success -> {
                    val page = result.value
                    // A null page clears the profile; the tab's posts and cursor are left as they were.
                    if (page == null) {
                        state.update {
                            it.withTabContent(tab, content.copy(isLoadingMore = false))
                                .copy(isLoading = false, profile = null)
                        }
                        return@launch
                    }
                    val meta = page.meta
                    val tabPage = page.page
                    val posts = (if (reset) emptyList() else content.posts) +
                        tabPage.posts.map(postInteractions::cachePost)
                    // distinctBy keeps the first occurrence, so a post repeated across a page
                    // boundary keeps its earlier copy and position.
                    val mergedPosts = posts.distinctBy { post -> post.id }
                    val nextContent = AuthorContentUiState(
                        posts = mergedPosts,
                        nextCursor = tabPage.nextCursor,
                    )
                    state.update { current ->
                        current.withTabContent(tab, nextContent).copy(
                            isLoading = false,
                            profile = profileInteractions.mergeWithCache(meta),
                        )
                    }
                }
                is AppResult.Failure -> {
                    PugLogger.warn(
                        TAG,
                        "[loadAuthor] 作者主页加载失败 uid=$uid tab=$tab reason=${result.reason}",
                    )
                    // The list and cursor stay unchanged, so a retry requests the same page again.
                    state.update { current ->
                        current.withTabContent(tab, content.copy(isLoadingMore = false)).copy(
                            isLoading = false,
                            error = AppText(R.string.author_page_load_failed),
                        )
                    }
                }
            }
        }
    }

    /** A card's like: toggled on the post as the page holds it now; a failure shows its message. */
    fun togglePostLike(postId: String) {
        state.update { it.copy(interactionError = null) }
        val post = state.value.currentContent.posts.firstOrNull { it.id == postId } ?: return
        postInteractions.toggleLike(post, PostLikeInteractionErrorHandler(this))
    }

    companion object {
        /** Log tag of this ViewModel. */
        private const val TAG = "AuthorProfileViewModel"
        private const val PAGE_SIZE = 3
    }
}
