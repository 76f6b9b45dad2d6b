/*
 * Loads the current account's creations page by page from CreationRepository into uiState, and
 * applies delete and rename results to that list. After each successful load or edit, the list and
 * nextPage are copied into CreationLibraryCache under the account that pageAccount had bound when
 * the call began. A new loadPage cancels the previous load job. Delete and rename run in their own
 * coroutines, which loadPage does not cancel.
 */
package com.renvozo.belrovio.business.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.PugLogger
import app.candidate.CreationSummary

/**
 * 我的创作页 ViewModel。
 *
 * 持有 UI 状态和操作调用。
 */
class MyCreationsViewModel(
    private val repository: CreationRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MyCreationsUiState())
    val uiState: MutableStateFlow<MyCreationsUiState> = _uiState

    /** 账号边界绑定，提供当前绑定的账号 */
    internal val pageAccount = PageAccountBinder("MyCreationsVM")
    internal var loadedOnce = false
    /**
     * Set to true after any successful page load. Nothing in this class resets it.
     */
    internal var loadSucceeded = false
    /**
     * Holds the latest load coroutine so the next loadPage can cancel it before starting another.
     */
    private var loadJob: Job? = null

    /**
     * 加载指定页。
     *
     * replace=true 时重置列表，否则在现有列表尾部追加（加载更多）。
     */
    fun loadPage(page: Int, replace: Boolean, silent: Boolean, refreshing: Boolean) {
        // The account is captured before launching, so the snapshot is stored under the account
        // that asked for the data even if the binding changes meanwhile. With no bound account,
        // nothing happens.
        val requestAccountId = pageAccount.boundAccount ?: return
        loadJob?.cancel()
        // A replace load shows the full loader only when not silent. A refresh keeps the existing
        // initialError until the result arrives.
        _uiState.update {
            if (replace) {
                it.copy(
                    initialLoading = !silent,
                    initialError = if (refreshing) it.initialError else false,
                    loadingMore = false,
                    loadMoreError = false,
                    isRefreshing = refreshing,
                    refreshError = false,
                )
            } else {
                it.copy(loadingMore = true, loadMoreError = false)
            }
        }

        loadJob = viewModelScope.launch {
            // unwrapOrThrow turns a failed AppResult into an exception, so repository failures and
            // thrown errors both end in onFailure. The page size is fixed at 20.
            runCatching { repository.loadMyCreations(page = page, pageSize = 20).unwrapOrThrow() }
                .onSuccess { result ->
                    _uiState.update {
                        // Appending removes duplicates by creationId and keeps the first copy:
                        // existing [a, b] plus a page [b, c] gives [a, b, c].
                        it.copy(
                            items = if (replace) result.creations else (it.items + result.creations).distinctBy { c -> c.creationId },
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
                    // 用请求发起时绑定的账号把列表快照同步到 CreationLibraryCache
                    val state = _uiState.value
                    CreationLibraryCache.setCreationSnapshot(
                        requestAccountId,
                        CreationLibrarySnapshot(state.items, state.nextPage),
                    )
                }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    // A cancelled, superseded load is rethrown on the line above, so only real
                    // failures are logged and set error flags.
                    PugLogger.error("MyCreationsVM", "[loadPage] 加载我的创作失败 page=$page", throwable)
                    _uiState.update {
                        // A refresh sets only refreshError and keeps initialError. A visible reset
                        // (replace=true, silent=false) sets initialError. A load-more
                        // (replace=false) sets loadMoreError. A silent reset sets no error flag.
                        it.copy(
                            initialLoading = false,
                            initialError = if (refreshing) it.initialError else replace && !silent,
                            loadingMore = false,
                            loadMoreError = !replace,
                            isRefreshing = false,
                            refreshError = refreshing,
                        )
                    }
                }
        }
    }

    /** 删除成功后从当前列表移除，失败时通过 message 提示 */
    fun deleteCreation(creation: CreationSummary) {
        // Captured before the request and possibly null. The snapshot is published only if the
        // binding is unchanged afterwards.
        val requestAccountId = pageAccount.boundAccount
        viewModelScope.launch {
            when (repository.deleteCreation(creation.creationId)) {
                is AppResult.Success<*> -> {
                    // The item is removed locally without reloading, so nextPage stays as it was.
                    _uiState.update {
                        it.copy(
                            items = it.items.filterNot { item -> item.creationId == creation.creationId },
                            operationInProgress = false,
                            messageRes = R.string.creation_delete_success,
                        )
                    }
                    // 操作后同步快照，让列表页缓存立即反映删除结果
                    if (pageAccount.boundAccount == requestAccountId) publishState()
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(operationInProgress = false, messageRes = R.string.creation_delete_failed)
                }
            }
        }
    }

    /** 重命名成功后更新当前列表中的名称，失败时通过 message 提示 */
    fun renameCreation(creation: CreationSummary, title: String) {
        val requestAccountId = pageAccount.boundAccount
        viewModelScope.launch {
            when (repository.renameCreation(creation.creationId, title)) {
                is AppResult.Success<*> -> {
                    // The local list gets the trimmed title, while the repository was given title
                    // unchanged.
                    val newTitle = title.trim()
                    _uiState.update {
                        it.copy(
                            items = it.items.map { item ->
                                if (item.creationId == creation.creationId) item.copy(name = newTitle) else item
                            },
                            operationInProgress = false,
                            messageRes = R.string.creation_rename_success,
                        )
                    }
                    // 操作后同步快照，让列表页缓存立即反映重命名结果
                    if (pageAccount.boundAccount == requestAccountId) publishState()
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(operationInProgress = false, messageRes = R.string.creation_rename_failed)
                }
            }
        }
    }

    /**
     * 将当前绑定账号的列表数据同步到 CreationLibraryCache 作为内存快照。
     * 未绑定账号时不写入。
     */
    private fun publishState() {
        val requestAccountId = pageAccount.boundAccount ?: return
        val state = _uiState.value
        CreationLibraryCache.setCreationSnapshot(
            requestAccountId,
            CreationLibrarySnapshot(state.items, state.nextPage),
        )
    }
}
