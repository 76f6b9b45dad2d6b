/*
 * Runs one asynchronous generation request and turns its outcome into UI state. Once the start
 * call returns, the task is marked started. When appending to the current page, only the first
 * item with a non-blank identifier is polled; otherwise all returned items are polled as a group.
 * Completed, failed and timed-out results, as well as thrown errors, then either update a single
 * candidate entry or restore the caller's stableState with a message or flag.
 */
package com.renvozo.belrovio.business.creation.generation

import app.candidate.AsyncGenerationStartResult
import app.candidate.GenerationCandidate
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.HandledAppFailureException
import kotlinx.coroutines.flow.update
import logging.PugLogger
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException

internal suspend fun CreationGenerationViewModel.startAsyncRequest(
    request: suspend () -> AsyncGenerationStartResult,
    appendToCurrent: Boolean,
    retryItemId: String?,
    source: CreationSource,
    stableState: CreationGenerationUiState
) {
    //异步追加是否已经创建满足的生成候选
    var appendCandidate: GenerationCandidate? = null
    // appendCandidate is assigned only when polling of an appended item begins. The timeout and
    // error branches below use it to tell whether a candidate entry exists to attach the error to.
    try {
        val start = request()
        // Marked as soon as the start call succeeds, before any polling happens.
        state.update {
            it.copy(
                asyncTaskStarted = true
            )
        }
        val generateId = start.generateId
        //服务端生成项ID
        val itemIds = LinkedHashSet<String>()
        // A LinkedHashSet keeps the server's item order and drops repeated identifiers.
        start.items.forEach { itemId ->
            itemIds += itemId.itemId
        }
        //响应数据
        val result = if (appendToCurrent) {
            // Blank identifiers are skipped. If the list is empty or every identifier is blank,
            // the append becomes a failure with no item details, which falls to the generic
            // failure branch below.
            val item = start.items.firstOrNull { it.itemId.isNotBlank() }
            if (item == null) {
                GenerationResult.FailedResult(failedResult = null)
            } else {
                // The candidate is built with imageCount fixed at 3, before polling starts.
                appendCandidate = GenerationCandidate(
                    itemId = item.itemId,
                    algorithmType = item.algorithmType,
                    imageCount = 3
                )
                pollItemDetail(
                    generateId = generateId,
                    itemId = item.itemId
                )
            }
        } else {
            pollGeneration(
                generateId = generateId,
                itemIds = itemIds
            )
        }
        when (result) {
            is GenerationResult.CompletedResult -> {
                if (appendToCurrent) {
                    applyGenerationResult(
                        result = result.result,
                        accountForMorePoints = true,
                        appendItemId = retryItemId
                    )
                } else {
                    // A full regeneration stores the result in pageSnapshot and flags
                    // isRegenerating, whereas an append applies the result directly.
                    pageSnapshot = result.result
                    state.update {
                        it.copy(
                            isRegenerating = true
                        )
                    }
                }
                // Records the source with the candidate count of the result. For example, 4
                // candidates give count 4.
                setCreationSource(
                    source = source,
                    count = result.result.candidates.size
                )
            }

            is GenerationResult.FailedResult -> {
                // Item-level failure details are used only for appends. With appendToCurrent true
                // and retryItemId "a", the failure goes to handleItemFailure for "a"; with no
                // retry id, the whole generation is marked failed.
                if (appendToCurrent && result.failedResult != null) {
                    if (retryItemId == null) {
                        handleGenerationFailure(
                            stableState = stableState,
                            failedItem = result.failedResult
                        )
                    } else {
                        handleItemFailure(
                            stableState = stableState,
                            targetItemId = retryItemId,
                            failedItem = result.failedResult
                        )
                    }
                } else {
                    // The balance refresh is requested only for a full generation, because
                    // !appendToCurrent is false for appends.
                    state.value = stableState.copy(
                        isGenerating = false,
                        messageRes = R.string.creation_generation_failed,
                        shouldRefreshGenerationBalance = !appendToCurrent
                    )
                }
            }

            GenerationResult.TimedOutResult -> {
                val candidate = appendCandidate
                // Only an append that already created its candidate shows the timeout on that
                // entry. Every other case restores stableState.
                if (appendToCurrent && candidate != null) {
                    showCandidateError(
                        stableState = stableState,
                        targetItemId = retryItemId,
                        candidate = candidate,
                        messageRes = R.string.creation_generation_timeout,
                        shouldHandleInsufficientPoints = false
                    )
                } else {
                    // isTimedOut is set only for full generations.
                    state.value = stableState.copy(
                        isGenerating = false,
                        messageRes = R.string.creation_generation_timeout,
                        isTimedOut = !appendToCurrent
                    )
                }
            }
        }
    } catch (t: CancellationException) {
        // Rethrown so that cancellation is not reported as a generation failure.
        throw t
    } catch (t: Throwable) {
        // Only a HandledAppFailureException supplies a reason. Any other throwable leaves failure
        // null and takes the generic failed message.
        val failure = (t as? HandledAppFailureException)?.reason
        if (appendToCurrent && appendCandidate != null) {
            // With insufficient points, the candidate gets no message and the insufficient-points
            // flag instead.
            showCandidateError(
                stableState = stableState,
                targetItemId = retryItemId,
                candidate = appendCandidate,
                messageRes = if (failure == AppFailure.InsufficientPoints) null else R.string.creation_generation_failed,
                shouldHandleInsufficientPoints = failure == AppFailure.InsufficientPoints
            )
        } else if (failure == AppFailure.InsufficientPoints) {
            // For example, a full generation failing with InsufficientPoints sets
            // shouldHandleInsufficientPoints and refreshes the balance, and shows no message.
            state.value = stableState.copy(
                isGenerating = false,
                shouldHandleInsufficientPoints = true,
                shouldRefreshGenerationBalance = !appendToCurrent
            )
        } else {
            state.value = stableState.copy(
                isGenerating = false,
                messageRes = R.string.creation_generation_failed,
                shouldRefreshGenerationBalance = !appendToCurrent
            )
        }
        // Logged after the state update, on every non-cancellation error path.
        PugLogger.error(
            "CreationGenerationVM",
            "[startAsyncGeneration] 异步生成启动失败",
            t
        )
    }
}
