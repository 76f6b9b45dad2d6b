/*
 * Runs a keyword search that loads posts and users in parallel, each with cursor-based paging, and
 * exposes the combined screen state as one StateFlow. Calling search cancels both running loads,
 * increments generation and resets both result pages before starting the first page of each. Every
 * load captures the generation at launch and drops its result if a newer search has started. A
 * success event is reported once per generation, only after both first pages have succeeded. Post
 * updates from the interaction coordinator are patched into the loaded post list.
 */
package com.renvozo.belrovio.business.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import community.model.PostSummary
import com.renvozo.belrovio.business.search.repository.SearchRepository
import com.renvozo.belrovio.foundation.result.AppResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val SearchKeywordLengthLimit = 50

/**
 * Runs the block with the current value as receiver, so callers can write copy(...) directly
 * inside update.
 */
private inline fun <T> MutableStateFlow<T>.updateValue(block: T.() -> T) = update { it.block() }

class SearchViewModel(
    private val repository: SearchRepository,
    private val historyStore: SearchHistoryStore,
    private val interactions: PostSummaryInteractionCoordinator
) : ViewModel() {

    private var postsJob: Job? = null
    private var usersJob: Job? = null
    /**
     * Incremented by each accepted search. Results carrying an older value are discarded.
     */
    private var generation = 0L

    /**
     * History is read from the store once, at construction. After that, only search and
     * clearHistory change it.
     */
    internal val state = MutableStateFlow(SearchUiState(history = historyStore.readHistory()))
    val uiState: StateFlow<SearchUiState> = state.asStateFlow()

    // Generation for which the search success event was already reported.
    private var lastTrackedGeneration = -1L

    init {
        // For as long as viewModelScope lives, each post pushed by the coordinator replaces the
        // loaded post with the same id.
        interactions.postUpdates.onEach(::replacePost).launchIn(viewModelScope)
    }

    /**
     * Puts the last submitted keyword back into the query, so returning to input mode shows what
     * was searched.
     */
    fun showInput() = state.updateValue { copy(query = submittedKeyword, mode = SearchMode.INPUT) }

    fun clearHistory() {
        historyStore.clearHistory()
        state.updateValue { copy(history = emptyList()) }
    }

    fun search(rawKeyword: String, searchType: SearchType) {
        // Both trimmed and capped: "  cat  " becomes "cat", and a 60-character keyword keeps its
        // first 50 characters. A blank keyword returns before anything is cancelled or changed.
        val keyword = rawKeyword.trim().take(SearchKeywordLengthLimit)
        if (keyword.isEmpty()) return
        postsJob?.cancel()
        usersJob?.cancel()
        generation += 1

        // 为什么：任何新搜索先清空上一轮结果，避免快速切换关键词时旧结果短暂混入。
        state.updateValue {
            // These positional arguments must follow the parameter order of SearchUiState's copy.
            // Reordering that class's constructor would silently move values into other fields.
            copy(
                keyword,
                keyword,
                searchType,
                generation,
                SearchMode.RESULTS,
                SearchTab.POSTS,
                historyStore.saveKeyword(keyword),
                SearchPageState(isInitialLoading = true),
                SearchPageState(isInitialLoading = true),
                null
            )
        }
        loadPosts(false)
        loadUsers(false)
    }

    fun loadPosts(isLoadMore: Boolean) {
        val loadMore = isLoadMore
        val current = state.value.posts
        // A load-more is skipped when there is no next cursor or one is already running. A
        // first-page load always proceeds.
        if (loadMore && (current.nextCursor == null || current.isLoadingMore)) return
        state.updateValue {
            // The full-screen spinner shows only for a first-page load into an empty list.
            // Existing items stay visible otherwise.
            copy(posts = posts.copy(isInitialLoading = !loadMore && posts.items.isEmpty(), isLoadingMore = loadMore, initialError = false, paginationError = false))
        }
        val searchGeneration = generation
        val keyword = state.value.submittedKeyword
        postsJob = viewModelScope.launch {
            // The cursor comes from the page state read before the update above, and null asks for
            // the first page.
            when (val result = repository.searchPosts(keyword, if (loadMore) current.nextCursor else null)) {
                is AppResult.Success -> {
                    // Example: a search for "a" at generation 1 is followed by "ab" at generation
                    // 2. If the reply for "a" still arrives, 1 != 2 and it is dropped.
                    if (searchGeneration != generation) return@launch
                    state.updateValue {
                        val existing = if (loadMore) posts.items else emptyList()
                        // On a duplicate id the earlier copy wins. Existing ids [1, 2] plus a new
                        // page [2, 3] give [1, 2, 3], keeping the first-loaded 2.
                        val mergedPosts = (existing + result.value.posts.map { interactions.cachePost(it) }).distinctBy { it.id }
                        copy(
                            posts = SearchPageState(
                                nextCursor = result.value.nextCursor,
                                items = mergedPosts,
                                initialSucceeded = true,
                                initialHasResult = if (loadMore) posts.initialHasResult else result.value.posts.isNotEmpty()
                            )
                        )
                    }
                    reportSearchSuccess(searchGeneration)
                }
                is AppResult.Failure -> {
                    if (searchGeneration != generation) return@launch
                    // Items are kept. Only the error matching the failed load kind is set.
                    state.updateValue { copy(posts = posts.copy(isInitialLoading = false, isLoadingMore = false, initialError = !loadMore, paginationError = loadMore)) }
                }
            }
        }
    }

    fun loadUsers(isLoadMore: Boolean) {
        val loadMore = isLoadMore
        val current = state.value.users
        if (loadMore && (current.nextCursor == null || current.isLoadingMore)) return
        state.updateValue {
            copy(users = users.copy(isInitialLoading = !loadMore && users.items.isEmpty(), isLoadingMore = loadMore, initialError = false, paginationError = false))
        }
        val searchGeneration = generation
        val keyword = state.value.submittedKeyword
        usersJob = viewModelScope.launch {
            when (val result = repository.searchUsers(keyword, if (loadMore) current.nextCursor else null)) {
                is AppResult.Success -> {
                    if (searchGeneration != generation) return@launch
                    state.updateValue {
                        val existing = if (loadMore) users.items else emptyList()
                        // Users are deduplicated by uid, with the earlier entry kept.
                        val mergedUsers = (existing + result.value.users).distinctBy { it.uid }
                        copy(
                            users = SearchPageState(
                                nextCursor = result.value.nextCursor,
                                items = mergedUsers,
                                initialSucceeded = true,
                                initialHasResult = if (loadMore) users.initialHasResult else result.value.users.isNotEmpty()
                            )
                        )
                    }
                    reportSearchSuccess(searchGeneration)
                }
                is AppResult.Failure -> {
                    if (searchGeneration != generation) return@launch
                    state.updateValue { copy(users = users.copy(isInitialLoading = false, isLoadingMore = false, initialError = !loadMore, paginationError = loadMore)) }
                }
            }
        }
    }

    private fun reportSearchSuccess(searchGeneration: Long) {
        val value = state.value
        // Load-more successes call this as well, but they return here once their generation has
        // been tracked.
        if (searchGeneration != generation || lastTrackedGeneration == searchGeneration) return
        // Example: posts succeed first, but users have not, so it returns. When users succeed,
        // both flags hold and the event is sent once.
        if (!value.posts.initialSucceeded || !value.users.initialSucceeded) return

        // 为什么：图纸和作者都完成首次查询后统一上报一次，避免分别请求造成重复埋点。
        lastTrackedGeneration = searchGeneration
        // The last argument is true if either tab's first page was non-empty.
        SearchAnalytics.reportSuccess(value.submittedKeyword, value.submittedSearchType, value.posts.initialHasResult || value.users.initialHasResult)
    }

    private fun replacePost(post: PostSummary) {
        state.updateValue {
            // If no loaded post has the id, the list is unchanged.
            copy(posts = posts.copy(items = posts.items.map { if (it.id == post.id) post else it }))
        }
    }
}
