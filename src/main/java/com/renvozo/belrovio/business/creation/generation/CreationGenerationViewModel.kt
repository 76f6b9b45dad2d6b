/*
 * Drives a photo-to-pattern generation screen through a single CreationGenerationUiState flow: it
 * starts a generation request, polls the repository once a second, and merges completed or failed
 * candidates into the state. The main path is startAsyncRequest, then pollGeneration, then either
 * applyGenerationResult followed by setCreationSource, or one of the failure handlers. A result
 * passed to the constructor seeds the state and the creation cache, and any of its candidates
 * still at status 1 are polled one by one through pollByItemDetail. Saving a candidate as a
 * creation goes through a per-itemId cache and a map of in-flight requests, both guarded by
 * candidateMutex. Pattern data is fetched at most once per candidate and added to the state's
 * candidatePatternData map.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.PugLogger
import mapper.normalizeCreated
import mapper.toUiState
import app.candidate.AsyncGenerationStartResult
import app.candidate.CreatedCreation
import app.candidate.GenerationCandidate
import app.candidate.GenerationResult
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.creation.generation.GenerationResult as GenerationPollResult

/**
 * Every state change goes through _uiState. All coroutines run in viewModelScope, so polling and
 * requests stop when the ViewModel is cleared.
 */
class CreationGenerationViewModel(
    internal val repository: CreationRepository,
    initialResult: GenerationResult?,
) : ViewModel() {

    /**
     * When initialResult is given, the screen starts from its mapped state, so the polling started
     * in init works against that result's candidates.
     */
    private val _uiState = MutableStateFlow(initialResult?.toUiState() ?: CreationGenerationUiState())
    val uiState = _uiState.asStateFlow()

    /** The state the screen and its actions write (a consumed message, a selected candidate). */
    internal val mutableUiState: MutableStateFlow<CreationGenerationUiState>
        get() = _uiState

    /**
     * Guards the creation cache and pendingCandidateRequests in ensureCandidateCreation. The async
     * body takes the lock again only after the outer holder has released it, because Mutex is not
     * reentrant.
     */
    internal val candidateMutex = Mutex()
    /**
     * Written by init, createCandidateCopy and ensureCandidateCreation, and never removed from in
     * this class, so a cached creation is reused for the ViewModel's lifetime.
     */
    private val candidateCreationCache = linkedMapOf<String, CreatedCreation>()
    /**
     * Holds at most one in-flight Deferred per itemId, so concurrent ensureCandidateCreation calls
     * share one repository create call.
     */
    internal val pendingCandidateRequests = linkedMapOf<String, Deferred<CreatedCreation>>()

    /**
     * Only setCreationSource increments this, before use, so successive successAnalytics ids are
     * 1, 2, 3 and a repeated source and count still gives a distinct value.
     */
    private var currentStateVersion: Long = 0L

    /**
     * startAsyncRequest returns early while this job is active, so only one generation request
     * runs at a time.
     */
    internal var requestJob: Job? = null

    private var lastGenerationResult: GenerationResult? = null

    /**
     * Ids whose pattern data fetch is running; an id is removed in the fetch's finally block.
     */
    private val loadingCandidateIds = mutableSetOf<String>()

    init {
        initialResult?.candidates.orEmpty().forEach { candidate ->
            val initialCreationId = candidate.creationId.trim()
            // A blank or "0" creationId counts as not yet saved, the same test
            // applyGenerationResult uses; for example " 42 " trims to "42" and is cached, while
            // "0" is skipped.
            if (initialCreationId.isNotEmpty() && initialCreationId != "0") {
                candidateCreationCache[candidate.itemId] = CreatedCreation(
                    creationId = initialCreationId,
                    workUrl = candidate.workUrl.trim(),
                    beadUrl = candidate.beadUrl.trim(),
                )
            }

            // 1：生成中
            if (candidate.status == 1) {
                // Each status-1 candidate gets its own polling coroutine.
                pollInitialCandidate(candidate)
            }
        }
        // Only the first status-2 candidate has its pattern data fetched up front; the others are
        // fetched when selectCandidate or applyGenerationResult reaches them.
        initialResult?.candidates
            ?.firstOrNull { it.status == 2 }
            ?.let { loadCandidatePatternData(it) }
    }

    /**
     * On Completed, the first returned candidate replaces the card with the same itemId through
     * selectCandidate. On Failed or TimedOut, that card is set to status 3.
     */
    private fun pollInitialCandidate(candidate: GenerationCandidate) {
        viewModelScope.launch {
            // Read when the coroutine starts and used only as a fallback when the detail response
            // has a blank generateId; it is empty when the state holds no result.
            val generateId = _uiState.value.result?.generateId.orEmpty()
            val outcome = pollByItemDetail(generateId, candidate.itemId)
            if (outcome is GenerationPollResult.Completed) {
                // If Completed carries no candidates, nothing changes and the card stays at status
                // 1.
                outcome.result.candidates.firstOrNull()?.let { selectCandidate(candidate.itemId, it) }
            } else {
                markCandidateRetryingStateIfCurrent(candidate.itemId)
            }
        }
    }

    /** Back from the confirmation to the picker: the picked photo is let go. */
    fun returnToPicker() {
        _uiState.update { it.copy(selectedAsset = null, phase = CreationGenerationPhase.SELECTING) }
    }

    fun selectAsset(asset: AlbumAsset) {
        _uiState.update { it.copy(selectedAsset = asset, phase = CreationGenerationPhase.CONFIRMING) }
    }

    /**
     * A state with no result, or with no candidate matching itemId, comes back unchanged.
     */
    fun markCandidateRetryingStateIfCurrent(itemId: String) {
        _uiState.update { state ->
            val result = state.result ?: return@update state
            state.copy(
                result = result.copy(
                    candidates = result.candidates.map { candidate ->
                        if (candidate.itemId == itemId) {
                            candidate.copy(status = 3)
                        } else {
                            candidate
                        }
                    },
                ),
            )
        }
    }

    /**
     * Polls the single-item detail up to 120 times, one second apart. The returns inside repeat
     * are non-local and end the whole function.
     */
    private suspend fun pollByItemDetail(
        generateId: String,
        itemId: String,
    ): GenerationPollResult {
        val maxAttempts = 120
        // Status 3 before any status 1 has been seen is tolerated only on attempts 0 and 1,
        // because attempt is zero-based.
        var hasSeenProcessingState = false
        repeat(maxAttempts) { attempt ->
            val detail = runCatching {
                repository.loadGenerationItemDetail(itemId).unwrapOrThrow()
            }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    PugLogger.error(
                        "CreationGenerationVM",
                        "[pollByItemDetail] item_detail 轮询失败 attempt=${attempt + 1} itemId=$itemId",
                        throwable,
                    )
                }
                .getOrNull()

            if (detail != null) {
                when (detail.status) {
                    // 3：失败；前两次尝试且未出现处理中状态时继续轮询
                    3 -> {
                        if (hasSeenProcessingState || attempt >= 2) {
                            // The failure carries the server's candidate forced to status 3, or a
                            // bare placeholder with this itemId when the detail has none.
                            return GenerationPollResult.Failed(
                                GenerationResult(
                                    generateId = detail.generateId.ifBlank { generateId },
                                    status = "3",
                                    candidates = listOf(
                                        detail.candidate?.copy(status = 3)
                                            ?: GenerationCandidate(
                                                itemId = itemId,
                                                algorithmType = 1,
                                                status = 3,
                                            ),
                                    ),
                                ),
                            )
                        }
                    }

                    // 1：处理中
                    1 -> {
                        hasSeenProcessingState = true
                    }

                    // 2：已完成；无候选时立即进入下一次尝试
                    2 -> {
                        // return@repeat skips the delay below, so the next attempt starts right
                        // away and uses up one of the 120.
                        val candidate = detail.candidate ?: return@repeat
                        val currentResult = _uiState.value.result
                        // Keeps the current result's other fields but narrows candidates to this
                        // one; pollInitialCandidate merges it back by itemId. For generateId, a
                        // blank detail value and a blank caller value fall back to the current
                        // one, so "", "" and "g1" gives "g1".
                        return GenerationPollResult.Completed(
                            currentResult?.copy(
                                generateId = detail.generateId
                                    .ifBlank { generateId }
                                    .ifBlank { currentResult.generateId },
                                candidates = listOf(candidate),
                                updatedAt = candidate.updatedAt ?: currentResult.updatedAt,
                            ) ?: GenerationResult(
                                generateId = detail.generateId.ifBlank { generateId },
                                status = "2",
                                candidates = listOf(candidate),
                                updatedAt = candidate.updatedAt,
                            ),
                        )
                    }
                }
            }
            delay(1000)
        }
        // Reached only after 120 attempts without a terminal answer.
        return GenerationPollResult.TimedOut
    }

    /**
     * Polls the whole generation by generateId, with the same 120 one-second attempts. A failed
     * load is logged and retried, and cancellation is rethrown.
     */
    private suspend fun pollGeneration(
        generateId: String,
        targetItemIds: Set<String>,
    ): GenerationPollResult {
        val maxAttempts = 120
        repeat(maxAttempts) { attempt ->
            val result =
                    runCatching {
                        repository.loadGenerationDetail(generateId).unwrapOrThrow()
                    }
                            .onFailure { throwable ->
                                if (throwable is CancellationException) throw throwable
                                PugLogger.error(
                                        "CreationGenerationVM",
                                        "[pollGeneration] 生成详情轮询失败 attempt=${attempt + 1} generateId=$generateId",
                                        throwable,
                                )
                            }
                            .getOrNull()
            if (result != null) {
                // A target item at status 3 fails the poll at once, even while the overall status
                // is still running; only those failed candidates are returned.
                if (targetItemIds.isNotEmpty()) {
                    val returnedFailedCandidates =
                            result.candidates.filter {
                                it.itemId in targetItemIds &&
                                        it.status == 3
                            }
                    if (returnedFailedCandidates.isNotEmpty()) {
                        return GenerationPollResult.Failed(
                                result.copy(candidates = returnedFailedCandidates),
                        )
                    }
                }
                if (result.status == "3") {
                    // An overall failure with no failed target gives Failed(null), so
                    // startAsyncRequest falls back to its own empty failure.
                    return GenerationPollResult.Failed(null)
                }
                if (result.status == "2") {
                    // Completion needs overall status "2", at least one status-2 candidate, and
                    // every target id among them; targets {a, b} with only a done keeps polling.
                    val completedCandidates = result.candidates.filter { it.status == 2 }
                    val allTargetsReady =
                            targetItemIds.isEmpty() ||
                                    completedCandidates.map { it.itemId }.toSet().containsAll(
                                            targetItemIds,
                                    )
                    if (completedCandidates.isNotEmpty() && allTargetsReady) {
                        return GenerationPollResult.Completed(
                                result.copy(candidates = completedCandidates),
                        )
                    }
                }
            }
            delay(1000)
        }
        return GenerationPollResult.TimedOut
    }

    /**
     * Replaces successAnalytics with a new record on each call; startAsyncRequest calls it after a
     * completed generation with the number of completed candidates.
     */
    fun setCreationSource(
        source: CreationSource,
        sourceDrawingCount: Int,
    ) {
        _uiState.update {
            it.copy(
                successAnalytics = GenerationSuccessAnalytics(
                    id = ++currentStateVersion,
                    source = source,
                    drawingCount = sourceDrawingCount,
                ),
            )
        }
    }

    /**
     * Swaps in the candidate by itemId and selects it only when nothing is selected yet. With no
     * result in state the state is untouched, but the pattern data fetch still starts.
     */
    fun selectCandidate(
        itemId: String,
        candidate: GenerationCandidate,
    ) {
        _uiState.update { state ->
            val result = state.result ?: return@update state
            state.copy(
                result = result.copy(
                    candidates = result.candidates.map {
                        if (it.itemId == itemId) candidate else it
                    },
                ),
                selectedCandidateId = state.selectedCandidateId ?: candidate.itemId,
            )
        }
        loadCandidatePatternData(candidate)
    }

    /**
     * Unlike ensureCandidateCreation, this always calls the repository, bypassing both the cache
     * and pending requests, then overwrites the cached entry.
     */
    suspend fun createCandidateCopy(candidate: GenerationCandidate): CreatedCreation {
        val itemId = candidate.itemId.trim()
        val patternUri = candidate.patternsUri.trim()
        // Throws IllegalArgumentException before any network call when either value is blank after
        // trimming.
        require(itemId.isNotEmpty() && patternUri.isNotEmpty()) { "生成候选缺少创建参数" }
        val created = repository.createFromGenerationCandidate(
            itemId = itemId,
            patternsUri = patternUri,
        ).unwrapOrThrow().normalizeCreated()
        // The cache is written before the state update, so a later ensureCandidateCreation for
        // this itemId returns this creation without a request.
        candidateMutex.withLock {
            candidateCreationCache[itemId] = created
        }
        applyCandidatePattern(itemId, created)
        return created
    }

    /**
     * 将单个候选保存为新图纸；按 itemId 缓存创建结果，并复用进行中的创建请求。
     */
    suspend fun ensureCandidateCreation(candidate: GenerationCandidate): CreatedCreation {
        val itemId = candidate.itemId.trim()
        val patternUri = candidate.patternsUri.trim()
        require(itemId.isNotEmpty() && patternUri.isNotEmpty()) { "生成候选缺少创建参数" }
        // The lock is held only to look up or register a request. Awaiting happens after release,
        // so saves of other candidates are not blocked.
        val cachedOrRequest =
            candidateMutex.withLock {
                val cached = candidateCreationCache[itemId]
                if (cached != null) {
                    Pair<CreatedCreation?, Deferred<CreatedCreation>?>(cached, null)
                } else {
                    var pending = pendingCandidateRequests[itemId]
                    if (pending == null) {
                        // The request belongs to viewModelScope, not to the caller, so if a caller
                        // is cancelled it keeps running for other waiters and still fills the
                        // cache.
                        val request =
                            viewModelScope.async {
                                val created = repository.createFromGenerationCandidate(
                                    itemId = itemId,
                                    patternsUri = patternUri,
                                ).unwrapOrThrow().normalizeCreated()
                                candidateMutex.withLock {
                                    candidateCreationCache[itemId] = created
                                }
                                applyCandidatePattern(itemId, created)
                                created
                            }
                        pending = request
                        pendingCandidateRequests[itemId] = request
                        // Removes the entry only if it still points to this request. After a
                        // failure the cache stays empty and the entry is gone, so a later call
                        // starts a new request.
                        request.invokeOnCompletion {
                            if (pendingCandidateRequests[itemId] === request) {
                                pendingCandidateRequests.remove(itemId)
                            }
                        }
                    }
                    Pair<CreatedCreation?, Deferred<CreatedCreation>?>(null, pending)
                }
            }
        cachedOrRequest.first?.let { return it }
        // Exactly one side of the pair is set by the branches above.
        val request = checkNotNull(cachedOrRequest.second) { "缺少必需状态" }
        // await rethrows a failed create to every waiting caller.
        return request.await()
    }

    fun loadCandidatePatternData(candidate: GenerationCandidate) {
        val itemId = candidate.itemId
        // add returns false for an id already loading, so a second call during a fetch does
        // nothing; data already in state is never fetched again.
        if (itemId.isBlank() || _uiState.value.candidatePatternData.containsKey(itemId) || !loadingCandidateIds.add(itemId)) return
        viewModelScope.launch {
            try {
                val patternData = repository.loadGenerationPatternData(itemId).unwrapOrThrow()
                // The entry is added by itemId to the latest state, so data for other candidates
                // stays.
                _uiState.update { state -> state.copy(candidatePatternData = state.candidatePatternData + (itemId to patternData)) }
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Throwable) {
                PugLogger.error(
                    "CreationGenerationVM",
                    "[loadCandidatePatternData] 图纸摘要加载失败 itemId=$itemId",
                    throwable,
                )
            } finally {
                loadingCandidateIds.remove(itemId)
            }
        }
    }

    /**
     * Keeps the old workUrl or beadUrl when the new one is blank, and marks itemId as saved even
     * when no result or matching card exists.
     */
    private fun applyCandidatePattern(
        itemId: String,
        result: CreatedCreation,
    ) {
        _uiState.update { state ->
            val result1 = state.result
            state.copy(
                result = result1?.copy(
                    candidates = result1.candidates.map {
                        if (it.itemId == itemId) {
                            it.copy(
                                creationId = result.creationId,
                                workUrl = result.workUrl.ifBlank { it.workUrl },
                                beadUrl = result.beadUrl.ifBlank { it.beadUrl },
                            )
                        } else {
                            it
                        }
                    },
                ),
                savedCandidateIds = state.savedCandidateIds + itemId,
            )
        }
    }

    /**
     * Keeps the current result and clears any pending message.
     */
    private fun returnToSelecting() {
        _uiState.update {
            it.copy(
                phase = CreationGenerationPhase.SELECTING,
                messageRes = null,
            )
        }
    }

    /**
     * Builds on the given snapshot rather than the live state and writes it whole. With no current
     * result or no failed candidates, it only clears isRegenerating and sets the failure message.
     */
    private fun handleGenerationFailure(
        state: CreationGenerationUiState,
        result: GenerationResult,
    ) {
        val currentResult = state.result
        val failedCandidates = result.candidates
        if (currentResult == null || failedCandidates.isEmpty()) {
            _uiState.value = state.copy(
                isRegenerating = false,
                messageRes = R.string.creation_generation_failed,
            )
            return
        }
        // Existing candidates come first, so distinctBy keeps the old copy of a repeated id:
        // current [a, b] with failed [b3, c3] gives [a, b, c3].
        val mergedCandidates =
            (currentResult.candidates + failedCandidates)
                .distinctBy { it.itemId }
        _uiState.value = state.copy(
            result = currentResult.copy(
                candidates = mergedCandidates,
                updatedAt = result.updatedAt ?: currentResult.updatedAt,
            ),
            isRegenerating = false,
            messageRes = R.string.creation_generation_failed,
        )
    }

    /**
     * Replaces the card matching itemId with the first failed candidate forced to status 3, and
     * clears retryingCandidateId whether or not a result exists.
     */
    private fun handleItemFailure(
        state: CreationGenerationUiState,
        itemId: String,
        result: GenerationResult,
    ) {
        val currentResult = state.result
        val failedCandidate = result.candidates.firstOrNull()
        if (currentResult == null || failedCandidate == null) {
            _uiState.value = state.copy(
                isRegenerating = false,
                retryingCandidateId = null,
                messageRes = R.string.creation_generation_failed,
            )
            return
        }
        _uiState.value = state.copy(
            result = currentResult.copy(
                candidates = currentResult.candidates.map {
                    if (it.itemId == itemId) {
                        failedCandidate.copy(status = 3)
                    } else {
                        it
                    }
                },
                updatedAt = result.updatedAt ?: currentResult.updatedAt,
            ),
            isRegenerating = false,
            retryingCandidateId = null,
            messageRes = R.string.creation_generation_failed,
        )
    }

    /**
     * After routing by whether itemId is null, the message and insufficient-points flag set here
     * override the handlers' values; a null messageRes clears the failure message.
     */
    private fun showCandidateError(
        state: CreationGenerationUiState,
        itemId: String?,
        currentCandidate: GenerationCandidate,
        messageRes: Int?,
        shouldHandleInsufficientPoints: Boolean = false,
    ) {
        val failure = GenerationResult(
            generateId = state.result?.generateId.orEmpty(),
            status = "3",
            candidates = listOf(
                currentCandidate.copy(status = 3),
            ),
        )
        if (itemId == null) {
            handleGenerationFailure(state, failure)
        } else {
            handleItemFailure(state, itemId, failure)
        }
        _uiState.update {
            it.copy(
                messageRes = messageRes,
                shouldHandleInsufficientPoints = shouldHandleInsufficientPoints,
            )
        }
    }

    /**
     * With advanceAllToResult false, the state becomes whatever result.toUiState() builds.
     * Otherwise the completed candidates are merged into the current result and the phase moves to
     * RESULT.
     */
    private fun applyGenerationResult(
        result: GenerationResult,
        advanceAllToResult: Boolean,
        originalItemId: String? = null,
    ) {
        if (!advanceAllToResult) {
            _uiState.value = result.toUiState()
            result.candidates
                .firstOrNull { it.status == 2 }
                ?.let { loadCandidatePatternData(it) }
            return
        }

        val current = _uiState.value
        val currentResult = current.result
        // Only status-2 candidates from the new result are merged; others in it are dropped.
        val latestCandidates = result.candidates.filter { it.status == 2 }
        val mergedResult =
            if (currentResult == null) {
                result.copy(candidates = latestCandidates)
            } else {
                val existing = currentResult.candidates
                if (originalItemId != null) {
                    // 单卡重生成：按 originalItemId 原地替换为最新的已完成候选。
                    val replacement = latestCandidates.firstOrNull()
                    // Example: existing [a, b] with originalItemId b and latest [c] gives [a, c].
                    // When nothing completed, replacement is null and the list is unchanged.
                    val replaced = existing.map { candidate ->
                        if (candidate.itemId == originalItemId && replacement != null) {
                            replacement
                        } else {
                            candidate
                        }
                    }
                    currentResult.copy(
                        candidates = replaced,
                        updatedAt = result.updatedAt ?: currentResult.updatedAt,
                    )
                } else {
                    // 全量刷新：旧候选优先、追加新候选。
                    currentResult.copy(
                        candidates = (existing + latestCandidates).distinctBy { it.itemId },
                        updatedAt = result.updatedAt ?: currentResult.updatedAt,
                    )
                }
            }
        val allCompletedCandidates = mergedResult.candidates.filter {
            it.status == 2
        }
        // Prefers the first newly completed candidate, then the first completed one in the merged
        // list, and is null if there are none.
        val selectedCandidate =
            latestCandidates.firstOrNull()?.itemId
                ?: allCompletedCandidates.firstOrNull()?.itemId

        // The old saved set plus every merged candidate with a real creationId, so no id is
        // removed here.
        val savedCandidateIds = current.savedCandidateIds.toMutableSet()
        mergedResult.candidates
            .filter { it.creationId.isNotBlank() && it.creationId != "0" }
            .forEach { savedCandidateIds.add(it.itemId) }

        // A fresh state: fields not listed, such as messageRes, isRegenerating,
        // retryingCandidateId and successAnalytics, take their constructor defaults.
        _uiState.value =
                CreationGenerationUiState(
                    phase = CreationGenerationPhase.RESULT,
                    result = mergedResult,
                    selectedCandidateId = selectedCandidate,
                    candidatePatternData = current.candidatePatternData,
                    savedCandidateIds = savedCandidateIds,
                )
        mergedResult.candidates
            .firstOrNull { it.itemId == selectedCandidate }
            ?.let { loadCandidatePatternData(it) }
    }

    /**
     * Starts a generation or a single-card regeneration through the request lambda, then polls the
     * returned generateId and item ids in one coroutine stored in requestJob.
     */
    internal fun startAsyncRequest(
        source: CreationSource,
        isRegeneration: Boolean = false,
        targetCandidateId: String? = null,
        request: suspend () -> AsyncGenerationStartResult,
    ) {
        if (requestJob?.isActive == true) {
            return
        }
        // Clears the message flags; the failure handlers later start from this snapshot rather
        // than from the live state.
        val current = _uiState.value.copy(
                messageRes = null,
                shouldHandleInsufficientPoints = false,
                shouldRefreshGenerationBalance = false,
        )
        _uiState.value =
                if (isRegeneration) {
                    current.copy(
                            isRegenerating = true,
                            retryingCandidateId = targetCandidateId,
                    )
                } else {
                    current.copy(
                            phase = CreationGenerationPhase.LOADING,
                    )
                }
        requestJob = viewModelScope.launch {
            // Has no candidates, so either handler takes its no-candidate branch and only sets the
            // failure state and message.
            val fallbackFailure = GenerationResult(
                generateId = current.result?.generateId.orEmpty(),
                status = "3",
                candidates = emptyList(),
            )
            val started = try {
                request()
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Throwable) {
                // The request itself failed, so nothing is polled; targetCandidateId chooses
                // whole-generation or single-card failure.
                if (targetCandidateId == null) {
                    handleGenerationFailure(current, fallbackFailure)
                } else {
                    handleItemFailure(current, targetCandidateId, fallbackFailure)
                }
                return@launch
            }
            // Item ids keep their request order. An empty items list means only the overall status
            // decides completion.
            val outcome = pollGeneration(
                started.generateId,
                started.items.map { it.itemId }.toCollection(LinkedHashSet()),
            )
            if (outcome is GenerationPollResult.Completed) {
                lastGenerationResult = outcome.result
                applyGenerationResult(outcome.result, isRegeneration, targetCandidateId)
                // Runs after applyGenerationResult because that call rebuilds the state and would
                // reset successAnalytics.
                setCreationSource(source, outcome.result.candidates.size)
            } else {
                // TimedOut and Failed(null) both fall back to the empty failure.
                val failure = (outcome as? GenerationPollResult.Failed)?.failedResult ?: fallbackFailure
                if (targetCandidateId == null) {
                    handleGenerationFailure(current, failure)
                } else {
                    handleItemFailure(current, targetCandidateId, failure)
                }
            }
        }
    }
}
