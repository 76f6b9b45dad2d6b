/*
 * Loads two short preview lists for the creation center, the user's own creations and purchased
 * patterns, and publishes both through one CreationUiState flow. setSearchQuery drives everything:
 * it bumps a request version, cancels running loads, clears open stamps and launches both loaders.
 * Each loader drops any result that carries an older version. Open times recorded through
 * recordItemOpened live only in memory and are merged into every later reload, while
 * refreshAfterExternalEditor reuses loadMyCreations in a short polling loop.
 */
package com.renvozo.belrovio.business.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.PugLogger

/**
 * 创作中心页 ViewModel，加载创作预览与已购图纸预览。
 */
class CreationCenterViewModel(
    private val repository: CreationRepository,
    initialSearchQuery: String?,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CreationUiState())
    val uiState: StateFlow<CreationUiState> = _uiState.asStateFlow()
    /**
     * Item id to the epoch millis it was last opened here. These maps persist across reloads so
     * freshly loaded items keep their stamp, and they are emptied whenever the query changes.
     */
    private val myCreationLastOpenedAtEpochMillis = mutableMapOf<String, Long>()
    private val purchasedLastOpenedAtEpochMillis = mutableMapOf<String, Long>()

    /**
     * Handles to the running loads, cancelled before a replacement starts so a newer load
     * supersedes an older one.
     */
    private var myCreationsJob: Job? = null
    private var purchasedPatternsJob: Job? = null
    private var externalEditorRefreshJob: Job? = null
    private var searchQuery: String? = null
    /**
     * Incremented by every accepted setSearchQuery. Loaders capture it at start and discard their
     * result if it has moved; for example, a load started at 2 that finishes after a query change
     * to 3 is ignored.
     */
    private var requestVersion = 0
    /**
     * Once true, reloads keep showing the current items instead of a spinner, and failures no
     * longer set hasError.
     */
    private var hasLoadedMyCreationsOnce = false
    private var hasLoadedPurchasedPatternsOnce = false
    /**
     * Lets the very first call, even with null, pass the duplicate check, so init always sets a
     * state.
     */
    private var isSearchQueryInitialized = false
    private var awaitingExternalEditorRefresh = false

    /** The account whose previews are shown (the query the factory starts with); null loads nothing. */
    val account: String?
        get() = searchQuery

    /** The refresh that CreationCenterRefresh started last. */
    internal var refreshJob: Job? = null

    init {
        setSearchQuery(initialSearchQuery)
    }

    /**
     * Blank or whitespace-only input counts as null, so "  " and null are the same query, and
     * after the first call a repeat of the current query is ignored.
     */
    fun setSearchQuery(query: String?) {
        val normalized = query?.takeIf { it.isNotBlank() }
        if (isSearchQueryInitialized && normalized == searchQuery) {
            return
        }

        isSearchQueryInitialized = true
        requestVersion += 1
        searchQuery = normalized
        myCreationsJob?.cancel()
        purchasedPatternsJob?.cancel()
        externalEditorRefreshJob?.cancel()
        myCreationLastOpenedAtEpochMillis.clear()
        purchasedLastOpenedAtEpochMillis.clear()
        hasLoadedMyCreationsOnce = false
        hasLoadedPurchasedPatternsOnce = false

        // Without an account nothing is loaded and the state goes back to its defaults.
        if (normalized == null) {
            _uiState.value = CreationUiState()
            return
        }

        // Both sections show loading before their loaders run, because the has-loaded flags were
        // just reset.
        _uiState.value = CreationUiState(
            myCreations = CreationPreviewState(
                isLoading = true,
            ),
            purchasedPatterns = CreationPreviewState(
                isLoading = true,
            ),
        )

        loadMyCreations()
        loadPurchasedPatterns()
    }

    fun loadMyCreations() {
        // Captured before launching so the coroutine can tell whether setSearchQuery ran in the
        // meantime.
        val currentVersion = requestVersion
        myCreationsJob?.cancel()
        // Shows a spinner only on the first load; later reloads leave the current items in place
        // and just clear any error.
        _uiState.update {
            it.copy(
                myCreations = it.myCreations.copy(
                    isLoading = !hasLoadedMyCreationsOnce,
                    hasError = false,
                ),
            )
        }
        myCreationsJob = viewModelScope.launch {
            val result = runCatching {
                // Requests only the first page of ten, mapping each result to a preview item that
                // carries any open stamp already recorded for its id.
                repository.loadMyCreations(
                    page = 1,
                    pageSize = 10,
                ).unwrapOrThrow().creations.map { creation ->
                    CreationPreviewItem(
                        id = creation.creationId,
                        title = creation.name,
                        thumbnailUrl = creation.thumbnailPatternsUrl,
                        thumbnailUri = creation.thumbnailPatternsUri,
                        imageUrl = creation.patternsUrl,
                        imageUri = creation.patternsUri,
                        imageVersion = creation.updatedAt,
                        displayTime = creation.updatedAt,
                        openUrl = creation.detailUrl,
                        lastOpenedAtEpochMillis = myCreationLastOpenedAtEpochMillis[creation.creationId],
                    )
                }
            }
            result.onSuccess { items ->
                if (currentVersion != requestVersion) return@onSuccess
                hasLoadedMyCreationsOnce = true
                // A fresh CreationPreviewState holding only the capped items replaces the old one,
                // so its other fields take their defaults.
                _uiState.update {
                    it.copy(
                        myCreations = CreationPreviewState(
                            items = items.take(10),
                        ),
                    )
                }
            }.onFailure { throwable ->
                if (throwable is CancellationException) {
                    // runCatching also catches coroutine cancellation; rethrowing it lets a
                    // cancelled job end as cancelled rather than being logged and shown as a
                    // failure.
                    throw throwable
                }
                if (currentVersion != requestVersion) return@onFailure
                PugLogger.error(
                    TAG,
                    "[loadMyCreations] 加载创作首页预览失败",
                    throwable,
                )
                // After an earlier success the old items stay and no error is shown; hasError is
                // raised only when nothing has ever loaded.
                _uiState.update {
                    it.copy(
                        myCreations = it.myCreations.copy(
                            isLoading = false,
                            hasError = !hasLoadedMyCreationsOnce,
                        ),
                    )
                }
            }
        }
    }

    fun loadPurchasedPatterns() {
        val currentVersion = requestVersion
        purchasedPatternsJob?.cancel()
        _uiState.update {
            it.copy(
                purchasedPatterns = it.purchasedPatterns.copy(
                    isLoading = !hasLoadedPurchasedPatternsOnce,
                    hasError = false,
                ),
            )
        }
        purchasedPatternsJob = viewModelScope.launch {
            val result = runCatching {
                // This preview call takes no paging arguments, so the list is capped to ten on
                // success. Display time prefers the publish time and falls back to the update time
                // when it is null.
                repository.loadPurchasedPatternPreview().unwrapOrThrow().map { pattern ->
                    CreationPreviewItem(
                        id = pattern.patternId,
                        title = pattern.title,
                        thumbnailUrl = pattern.thumbnailPatternsUrl,
                        thumbnailUri = pattern.thumbnailPatternsUri,
                        imageUrl = pattern.patternsUrl,
                        imageUri = pattern.patternsUri,
                        imageVersion = pattern.updatedAt,
                        displayTime = pattern.publishedAt ?: pattern.updatedAt,
                        openUrl = pattern.detailUrl,
                        lastOpenedAtEpochMillis = purchasedLastOpenedAtEpochMillis[pattern.patternId],
                    )
                }
            }
            result.onSuccess { items ->
                if (currentVersion != requestVersion) return@onSuccess
                hasLoadedPurchasedPatternsOnce = true
                _uiState.update {
                    it.copy(
                        purchasedPatterns = CreationPreviewState(
                            items = items.take(10),
                        ),
                    )
                }
            }.onFailure { throwable ->
                if (throwable is CancellationException) {
                    throw throwable
                }
                if (currentVersion != requestVersion) return@onFailure
                PugLogger.error(
                    TAG,
                    "[loadPurchasedPatterns] 加载已购图纸预览失败",
                    throwable,
                )
                _uiState.update {
                    it.copy(
                        purchasedPatterns = it.purchasedPatterns.copy(
                            isLoading = false,
                            hasError = !hasLoadedPurchasedPatternsOnce,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Stamps the open time into the matching map first so it survives the next reload, then
     * patches every item with the same id in the current list. If no item matches, only the map
     * changes and the stamp appears after the next load.
     */
    fun recordItemOpened(item: CreationPreviewItem, isPurchased: Boolean) {
        val openedAt = System.currentTimeMillis()
        if (isPurchased) {
            purchasedLastOpenedAtEpochMillis[item.id] = openedAt
        } else {
            myCreationLastOpenedAtEpochMillis[item.id] = openedAt
        }
        _uiState.update { state ->
            if (isPurchased) {
                state.copy(
                    purchasedPatterns = state.purchasedPatterns.copy(
                        items = state.purchasedPatterns.items.map { currentItem ->
                            if (currentItem.id == item.id) {
                                currentItem.copy(lastOpenedAtEpochMillis = openedAt)
                            } else {
                                currentItem
                            }
                        },
                    ),
                )
            } else {
                state.copy(
                    myCreations = state.myCreations.copy(
                        items = state.myCreations.items.map { currentItem ->
                            if (currentItem.id == item.id) {
                                currentItem.copy(lastOpenedAtEpochMillis = openedAt)
                            } else {
                                currentItem
                            }
                        },
                    ),
                )
            }
        }
    }

    /**
     * 外部编辑器返回后轮询刷新我的创作，列表发生变化即停止。
     */
    fun refreshAfterExternalEditor(previousItems: List<CreationPreviewItem>) {
        // A new call cancels the previous poll, and setSearchQuery also cancels it.
        externalEditorRefreshJob?.cancel()
        externalEditorRefreshJob = viewModelScope.launch {
            // Runs at most four rounds, each after a 500 ms wait, so polling gives up after about
            // two seconds if nothing changed.
            repeat(MAX_REFRESH_ATTEMPTS) {
                delay(REFRESH_INTERVAL_MS)
                loadMyCreations()
                // loadMyCreations has just replaced myCreationsJob, so this waits for that new
                // load to finish before the items are compared.
                myCreationsJob?.join()
                // Compares the lists by equality, so any difference in the loaded items ends the
                // poll. A failed load leaves the items as they were, so polling goes on.
                if (_uiState.value.myCreations.items != previousItems) {
                    return@launch
                }
            }
        }
    }

    companion object {
        /**
         * Log tag for the loaders and the timing limits of the post-editor poll.
         */
        private const val TAG = "CreationCenterVM"
        private const val REFRESH_INTERVAL_MS = 500L
        private const val MAX_REFRESH_ATTEMPTS = 4
    }
}
