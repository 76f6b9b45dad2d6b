/*
 * Loads purchased patterns page by page for the bound account from CreationRepository into
 * uiState, and copies each successful result into CreationLibraryCache. load sets the loading
 * flags at once, cancels any earlier job and runs fetchPage in viewModelScope. loadNextPage feeds
 * the stored nextPage back into load as an append.
 */
package com.renvozo.belrovio.business.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.candidate.PurchasedPatternSummary
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import java.util.concurrent.CancellationException
import logging.PugLogger

/**
 * 已购页的分页加载；新的请求会取消上一次未完成的请求。
 */
class PurchasedPatternsViewModel(
    private val repository: CreationRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(CreationLibraryUiState<PurchasedPatternSummary>())
    /** UI 读取的创作库状态。 */
    val uiState: MutableStateFlow<CreationLibraryUiState<PurchasedPatternSummary>> = mutableUiState
    internal val accountBinder =
        PageAccountBinder("PurchasedPatternsVM")
    /**
     * Becomes true on the first successful fetch. This class never resets it.
     */
    internal var loadSucceeded = false
    private var loadJob: Job? = null
    private var isLifecycleStarted = false

    /** 未绑定账号时直接返回；reset 为 false 时按加载更多处理。 */
    fun load(
        page: Int,
        reset: Boolean,
        preserveVisibleContent: Boolean,
        isRefresh: Boolean,
    ) {
        // uid is fixed here and passed through fetchPage, so the repository call and the cache
        // snapshot both use the account bound when the request started.
        val uid = accountBinder.boundAccount ?: return
        loadJob?.cancel()
        // A reset shows the full loader unless preserveVisibleContent is set, and a refresh keeps
        // initialError until it ends. An append only raises loadingMore.
        mutableUiState.update {
            if (reset) {
                it.copy(
                    initialLoading = preserveVisibleContent.not(),
                    initialError = if (isRefresh) it.initialError else false,
                    loadingMore = false,
                    loadMoreError = false,
                    isRefreshing = isRefresh,
                    refreshError = false,
                )
            } else {
                it.copy(
                    loadingMore = true,
                    loadMoreError = false,
                )
            }
        }
        loadJob = viewModelScope.launch {
            fetchPage(
                uid = uid,
                requestPage = page,
                reset = reset,
                isRefresh = isRefresh,
                preserveVisibleContent = preserveVisibleContent,
            )
        }
    }

    /** 滚到底部后按 nextPage 继续往后取；正在加载或刷新时忽略。 */
    fun loadNextPage() {
        val currentState = mutableUiState.value
        // Returning while any load flag is set keeps an in-flight request alive, since load would
        // cancel it.
        if (currentState.initialLoading ||
            currentState.loadingMore ||
            currentState.isRefreshing
        ) return
        // If no nextPage is recorded, nothing is requested.
        val nextPage = currentState.nextPage ?: return
        // Because reset is false, preserveVisibleContent has no effect: it is read only on reset
        // paths.
        load(
            page = nextPage,
            reset = false,
            preserveVisibleContent = false,
            isRefresh = false,
        )
    }

    /** 取一页并写入状态。reset=true 时重置列表，false 时在尾部追加（加载更多） */
    private suspend fun fetchPage(uid: String, requestPage: Int, reset: Boolean, isRefresh: Boolean, preserveVisibleContent: Boolean) {
        run {
            // unwrapOrThrow turns a failed AppResult into an exception, which lands in onFailure.
            runCatching { repository.loadPurchasedPatterns(requestAccountId = uid, page = requestPage).unwrapOrThrow() }
                .onSuccess { result ->
                    mutableUiState.update {
                        it.copy(
                            items = if (reset) result.patterns else (it.items + result.patterns).distinctBy { p -> p.patternId },
                            initialLoading = false,
                            initialError = false,
                            loadingMore = false,
                            loadMoreError = false,
                            nextPage = result.nextPage,
                            isRefreshing = false,
                            refreshError = false,
                        )
                    }
                    loadSucceeded = true
                    // 用请求发起时的账号写入快照，只有该账号仍是缓存当前账号时才覆盖
                    val state = mutableUiState.value
                    CreationLibraryCache.setPurchasedSnapshot(
                        uid,
                        CreationLibrarySnapshot(state.items, state.nextPage),
                    )
                }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    // Cancellation is rethrown just above, so a superseded load neither logs nor
                    // marks an error.
                    PugLogger.error("PurchasedPatternsVM", "[load] 加载已购图纸失败 page=$requestPage", throwable)
                    mutableUiState.update {
                        // A failed non-refresh reset sets initialError when preserveVisibleContent
                        // is false and no error flag when it is true. A failed append sets only
                        // loadMoreError.
                        it.copy(
                            initialLoading = false,
                            initialError = if (isRefresh) it.initialError else reset && !preserveVisibleContent,
                            loadingMore = false,
                            loadMoreError = !reset,
                            isRefreshing = false,
                            refreshError = isRefresh,
                        )
                    }
                }
        }
    }
}
