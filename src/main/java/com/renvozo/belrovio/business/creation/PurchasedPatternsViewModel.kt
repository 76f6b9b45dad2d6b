package com.renvozo.belrovio.business.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.PugLogger

/**
 * 已购图纸页 ViewModel。
 */
internal class PurchasedPatternsViewModel(
    private val repository: CreationRepository,
) : ViewModel() {

    private val uiStateFlow = MutableStateFlow(CreationLibraryUiState())
    private var loadSucceeded = false

    /** 加载指定页。replace=true 时重置列表，false 时在尾部追加（加载更多） */
    fun load(requestAccountId: String, page: Int, replace: Boolean, refreshing: Boolean, silent: Boolean) {
        viewModelScope.launch {
            // The caller supplies the account id, and the same id keys the snapshot written on
            // success.
            runCatching { repository.loadPurchasedPatterns(requestAccountId = requestAccountId, page = page).unwrapOrThrow() }
                .onSuccess { result ->
                    uiStateFlow.update {
                        // On append, items already in the list win over duplicates by patternId,
                        // e.g. [a, b] + [b, c] gives [a, b, c].
                        it.copy(
                            items = if (replace) result.patterns else (it.items + result.patterns).distinctBy { p -> p.patternId },
                            initialLoading = false,
                            initialError = false,
                            loadingMore = false,
                            loadMoreError = false,
                            nextPage = result.nextPage,
                            isRefreshing = false,
                            operationInProgress = false,
                        )
                    }
                    loadSucceeded = true
                    // 用请求发起时的账号写入快照，只有该账号仍是缓存当前账号时才覆盖
                    val state = uiStateFlow.value
                    CreationLibraryCache.setDraftSnapshot(
                        requestAccountId,
                        CreationLibrarySnapshot(state.items, state.nextPage),
                    )
                }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    // Cancellation is rethrown above, so only real failures are logged and change
                    // state.
                    PugLogger.e("PurchasedPatternsVM", "[load] 加载已购图纸失败 page=$page", throwable)
                    uiStateFlow.update {
                        // A refresh keeps the current initial error. Otherwise only a non-silent
                        // replace load sets it, and a failed append sets loadMoreError.
                        it.copy(
                            initialLoading = false,
                            initialError = if (refreshing) it.initialError else replace && !silent,
                            loadingMore = false,
                            loadMoreError = !replace,
                            isRefreshing = false,
                            operationInProgress = refreshing,
                        )
                    }
                }
        }
    }
}
