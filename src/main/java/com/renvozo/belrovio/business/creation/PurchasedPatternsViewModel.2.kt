package com.renvozo.belrovio.business.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 已购页的分页加载；新的请求会取消上一次未完成的请求。
 */
internal class PurchasedPatternsViewModel(
    private val repository: CreationRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(CreationLibraryUiState())
    /** UI 读取的只读创作库状态。 */
    val uiState: StateFlow<CreationLibraryUiState> = mutableUiState.asStateFlow()
    private val accountBinder =
        PageAccountBinder(tag = "PurchasedPatternsVM")
    private var loadJob: Job? = null
    private var isLifecycleStarted = false

    /** 未绑定账号时直接返回；reset 为 false 时按加载更多处理。 */
    fun load(
        page: Int,
        reset: Boolean,
        preserveVisibleContent: Boolean,
        isRefresh: Boolean,
    ) {
        // With no bound account, nothing changes: the running job and the state are left as they
        // are.
        val uid = accountBinder.boundAccount ?: return
        // Cancel before updating state so an older fetch cannot finish later and overwrite the
        // newer request.
        loadJob?.cancel()
        mutableUiState.update {
            if (reset) {
                // The full-screen loading flag is set only when visible content is not kept. A
                // refresh keeps an existing action error; any other reset clears it.
                it.copy(
                    isInitialLoading = preserveVisibleContent.not(),
                    hasActionError = if (isRefresh) it.hasActionError else false,
                    isLoadingMore = false,
                    hasInitialError = false,
                    isRefreshing = isRefresh,
                    hasLoadMoreError = false,
                )
            } else {
                // Load-more only flips these two flags; current items and other flags stay.
                it.copy(
                    isLoadingMore = true,
                    hasInitialError = false,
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
        // Without this guard, a scroll during the first load would cancel it through load().
        if (currentState.isInitialLoading ||
            currentState.isLoadingMore ||
            currentState.isRefreshing
        ) return
        // A null nextPage means there are no more pages.
        val nextPage = currentState.nextPage ?: return
        load(
            page = nextPage,
            reset = false,
            preserveVisibleContent = false,
            isRefresh = false,
        )
    }
}
