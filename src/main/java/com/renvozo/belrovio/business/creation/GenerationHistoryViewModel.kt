/*
 * Keeps a paged list of generation results in a state flow, retries failed generations and polls
 * candidates that are still generating. load fetches a page and either replaces the list or
 * appends to it. It then caches the list for the account that was bound when the request started,
 * and restarts polling. A retry calls generateAsync and swaps the old entry for one with the new
 * generateId, with every candidate pending, which also restarts polling. Polling runs only while
 * pollingEnabled is true and merges fetched candidate statuses back into the list, caching the
 * list after each merge.
 */
package com.renvozo.belrovio.business.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.candidate.GenerationCandidate
import app.candidate.GenerationItemDetail
import app.candidate.GenerationResult
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.HandledAppFailureException
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.PugLogger
import java.time.OffsetDateTime
import java.util.concurrent.CancellationException

/**
 * 生成历史 ViewModel：分页加载生成历史、重试失败的生成，并轮询生成中候补的状态。
 */
class GenerationHistoryViewModel(
    private val repository: CreationRepository,
) : ViewModel() {

    /**
     * Only this class and its module write here; the UI reads the read-only stateFlow view below.
     */
    internal val state = MutableStateFlow(CreationLibraryUiState<GenerationResult>())
    val stateFlow: StateFlow<CreationLibraryUiState<GenerationResult>> = state.asStateFlow()

    /** 当前页面绑定的账号 */
    internal val pageAccount = PageAccountBinder("GenerationHistoryVM")

    /** 进行中的重试任务，按 generateId 索引 */
    private val retryJobs = mutableMapOf<String, Job>()
    /**
     * Holds at most one polling loop; restartPolling cancels it before starting another.
     */
    private var pollJob: Job? = null
    /**
     * Holds at most one page request; each load cancels the one before it, so a late response
     * cannot overwrite a newer one.
     */
    private var loadJob: Job? = null

    /** 至少成功加载过一次列表 */
    var loaded = false

    /** 为 true 时才启动状态轮询 */
    var pollingEnabled = false

    /**
     * 重试失败的生成，成功后用新的 generateId 与候补替换原条目。
     */
    fun retryGeneration(item: GenerationResult) {
        // A retry already running for this generateId makes a second tap a no-op, so two
        // generateAsync calls are never in flight for the same entry.
        if (retryJobs.containsKey(item.generateId)) return
        // Marks the entry as retrying and records the start time; both are cleared on failure here
        // or on success in replaceItem.
        state.update {
            it.copy(
                retryingIds = it.retryingIds + item.generateId,
                retryStartedAtMillis = it.retryStartedAtMillis + (item.generateId to System.currentTimeMillis()),
            )
        }
        val retryJob = viewModelScope.launch {
            try {
                val result = repository.generateAsync(item.generateId, null, false).unwrapOrThrow()
                // The new candidates start as pending (status 1), so they are tracked by the next
                // poll. An algorithmType of 0 or less falls back to 1.
                val newCandidates = result.items.map {
                    GenerationCandidate(
                        itemId = it.itemId,
                        algorithmType = it.algorithmType.takeIf { type -> type > 0 } ?: 1,
                        status = 1,
                    )
                }
                // Keyed by the old generateId, because the list still holds the entry under that
                // id until this replacement.
                replaceItem(
                    generateId = item.generateId,
                    item = item.copy(
                        generateId = result.generateId,
                        status = "1",
                        candidates = newCandidates,
                        createdAt = OffsetDateTime.now().toString(),
                    ),
                )
            } catch (cancellation: CancellationException) {
                // Rethrown so that cancelling the job, for example when the view model is cleared,
                // is not reported as a retry failure.
                throw cancellation
            } catch (error: Throwable) {
                // Only a HandledAppFailureException carries a reason, so any other error gives
                // null and is shown as a generic action error.
                val failure = (error as? HandledAppFailureException)?.reason
                // Insufficient points raises the dedicated flag and not actionError; every other
                // failure, including a null reason, sets actionError.
                state.update {
                    it.copy(
                        retryingIds = it.retryingIds - item.generateId,
                        retryStartedAtMillis = it.retryStartedAtMillis - item.generateId,
                        actionError = failure != AppFailure.InsufficientPoints,
                        shouldHandleInsufficientPoints = failure == AppFailure.InsufficientPoints,
                    )
                }
                PugLogger.error(TAG, "[retryGeneration] 生成历史重试失败 generateId=${item.generateId}", error)
            } finally {
                // Frees the id, whether the retry succeeded, failed or was cancelled, so the entry
                // can be retried again.
                retryJobs.remove(item.generateId)
            }
        }
        retryJobs[item.generateId] = retryJob
    }

    fun loadMore() {
        val snapshot = state.value
        // Refuses to start a page while any other load is showing, so pages are not requested
        // twice.
        if (snapshot.initialLoading || snapshot.isRefreshing || snapshot.loadingMore) return
        // A null nextPage means the last page was reached, and nothing is loaded.
        snapshot.nextPage?.let { nextPage ->
            load(page = nextPage, replace = false, silent = false, refreshing = false)
        }
    }

    fun load(
        page: Int,
        replace: Boolean,
        silent: Boolean,
        refreshing: Boolean,
    ) {
        // Without a bound account the call does nothing. The id is captured now so the result is
        // cached under the account that asked for it.
        val requestAccountId = pageAccount.boundAccount ?: return
        loadJob?.cancel()
        state.update {
            // A replace load resets the paging flags. A refresh keeps the current initialError so
            // the existing error view stays until the refresh succeeds; a silent replace shows no
            // initial spinner.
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
                it.copy(
                    loadingMore = true,
                    loadMoreError = false,
                )
            }
        }
        // The flag updates above happen before this job runs, so the UI shows loading at once.
        loadJob = viewModelScope.launch {
            runCatching {
                repository.loadGenerationHistory(page = page).unwrapOrThrow()
            }.onSuccess { data ->
                state.update { snapshot ->
                    val mergedItems = if (replace) {
                        // Example append: items [A, B] plus page [B, C] give [A, B, C]; distinctBy
                        // keeps the first B, which is the existing one.
                        data.records
                    } else {
                        (snapshot.items + data.records).distinctBy { it.generateId }
                    }
                    snapshot.copy(
                        initialLoading = false,
                        initialError = false,
                        loadingMore = false,
                        loadMoreError = false,
                        isRefreshing = false,
                        refreshError = false,
                        items = mergedItems,
                        nextPage = data.nextPage,
                    )
                }
                // Set only on success, so a failed first load leaves it false.
                loaded = true
                // 写入发起请求时的账号缓存。
                val snapshot = state.value
                // Uses requestAccountId and not the current binding, unlike persistState.
                CreationLibraryCache.setDraftSnapshot(
                    requestAccountId,
                    CreationLibrarySnapshot(snapshot.items, snapshot.nextPage),
                )
                // 依新列表重启轮询，跟踪生成中的候补。
                restartPolling()
            }.onFailure { error ->
                if (error is CancellationException) throw error
                // Failures are logged and turned into flags, and the list is left unchanged. The
                // flags mean: a refresh sets refreshError, an append sets loadMoreError, and a
                // visible non-refresh replace sets initialError.
                PugLogger.error(TAG, "[load] 加载生成历史失败 page=$page", error)
                state.update { snapshot ->
                    snapshot.copy(
                        initialLoading = false,
                        initialError = if (refreshing) snapshot.initialError else replace && !silent,
                        loadingMore = false,
                        loadMoreError = !replace,
                        isRefreshing = false,
                        refreshError = refreshing,
                    )
                }
            }
        }
    }

    /** Polls the rows still processing again, as the page comes back. */
    fun refreshProcessing() {
        // Polling starts only if some candidate is still pending; restartPolling returns early
        // otherwise.
        pollingEnabled = true
        restartPolling()
    }

    fun pausePolling() {
        // With the flag false, restartPolling only cancels the running loop.
        pollingEnabled = false
        restartPolling()
    }

    private fun replaceItem(generateId: String, item: GenerationResult) {
        state.update { snapshot ->
            val index = snapshot.items.indexOfFirst { it.generateId == generateId }
            // An id that is no longer in the list, for example after a replace load, puts the new
            // entry at the top.
            val items = if (index >= 0) {
                snapshot.items.toMutableList().also { it[index] = item }
            } else {
                listOf(item) + snapshot.items
            }
            snapshot.copy(
                items = items,
                retryingIds = snapshot.retryingIds - generateId,
                retryStartedAtMillis = snapshot.retryStartedAtMillis - generateId,
            )
        }
        // Cached first and then polled, because the replacement carries new pending candidates.
        persistState()
        restartPolling()
    }

    private fun restartPolling() {
        pollJob?.cancel()
        pollJob = null
        if (!pollingEnabled) return
        val initialPending = pendingItemIds()
        if (initialPending.isEmpty()) return
        // Each round requests all pending candidates at once. It merges the results, recomputes
        // the pending set from state and waits one second, so polling stops after 120 rounds,
        // about two minutes plus request time.
        pollJob = viewModelScope.launch {
            var pending = initialPending
            var attempt = 0
            // 最多轮询 120 次，每次间隔 1 秒
            while (pending.isNotEmpty() && attempt < 120) {
                attempt += 1
                try {
                    // coroutineScope waits for every detail request and is cancelled with this
                    // loop.
                    val details = coroutineScope {
                        pending.map { itemId ->
                            async {
                                try {
                                    repository.loadGenerationItemDetail(itemId).unwrapOrThrow()
                                } catch (cancellation: CancellationException) {
                                    throw cancellation
                                } catch (error: Throwable) {
                                    // Logs only on the first round and on every tenth round (10,
                                    // 20, …) so a long outage does not flood the log.
                                    val currentAttempt = attempt
                                    if (currentAttempt == 1 || currentAttempt % 10 == 0) {
                                        PugLogger.error(
                                            TAG,
                                            "[polling] 生成历史 item_detail 轮询失败 attempt=$currentAttempt itemId=$itemId",
                                            error,
                                        )
                                    }
                                    // A failed candidate becomes null and is dropped, so it stays
                                    // pending and is asked for again next round.
                                    null
                                }
                            }
                        }.awaitAll().filterNotNull()
                    }
                    mergeItemDetails(details)
                    // Read from state and not from the fetched details, so retries and reloads
                    // during polling are also seen.
                    pending = pendingItemIds()
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (error: Throwable) {
                    if (attempt == 1 || attempt % 10 == 0) {
                        PugLogger.error(TAG, "[polling] 生成历史状态轮询失败 attempt=$attempt", error)
                    }
                }
                // No wait after the last pending candidate finishes, so the loop ends at once.
                if (pending.isNotEmpty()) delay(1000L)
            }
        }
    }

    private fun mergeItemDetails(details: List<GenerationItemDetail>) {
        if (details.isEmpty()) return
        // Duplicate itemIds keep the last detail.
        val detailsById = details.associateBy { it.itemId }
        state.update { snapshot ->
            snapshot.copy(
                items = snapshot.items.map { item ->
                    if (item.candidates.none { detailsById.containsKey(it.itemId) }) {
                        item
                    } else {
                        val mergedCandidates = item.candidates.map { candidate ->
                            val detail = detailsById[candidate.itemId] ?: return@map candidate
                            // Status 2 takes the detail's own candidate when one is present.
                            // Status 3 marks the candidate as failed, and any other status leaves
                            // it pending.
                            when (detail.status) {
                                2 -> detail.candidate ?: candidate.copy(status = 2)
                                3 -> candidate.copy(status = 3)
                                else -> candidate.copy(status = 1)
                            }
                        }
                        item.copy(
                            // 优先采用 item_detail 返回的非空 generate_id。
                            generateId = detailsById.values.firstNotNullOfOrNull { detail ->
                                detail.takeIf {
                                    // Takes the first non-blank generateId among details for this
                                    // entry's candidates; otherwise the current generateId stays.
                                    it.itemId in item.candidates.map { c -> c.itemId } &&
                                        it.generateId.isNotBlank()
                                }?.generateId
                            } ?: item.generateId,
                            candidates = mergedCandidates,
                            status = when {
                                // Pending wins over failed, and failed over done: candidates [1,
                                // 3] give "1", [2, 3] give "3" and [2, 2] give "2".
                                mergedCandidates.any { it.status == 1 } -> "1"
                                mergedCandidates.any { it.status == 3 } -> "3"
                                else -> "2"
                            },
                        )
                    }
                },
            )
        }
        // Caches after each merge so a reopened page shows the latest statuses.
        persistState()
    }

    /**
     * 把当前列表与下一页写入当前绑定账号的缓存。
     */
    private fun persistState() {
        // Nothing is cached while no account is bound.
        val accountId = pageAccount.boundAccount ?: return
        val snapshot = state.value
        CreationLibraryCache.setDraftSnapshot(
            accountId,
            CreationLibrarySnapshot(snapshot.items, snapshot.nextPage),
        )
    }

    /** 仍在生成中的候补 itemId */
    private fun pendingItemIds(): LinkedHashSet<String> = state.value.items
        .asSequence()
        .filter { item -> item.candidates.isNotEmpty() }
        .flatMap { item -> item.candidates.filter { it.status == 1 } }
        .map { it.itemId }
        .filter { it.isNotBlank() }
        .toCollection(LinkedHashSet())

    private companion object {
        // Used as the log tag by every PugLogger call in this class.
        private const val TAG = "GenerationHistoryVM"
    }
}
