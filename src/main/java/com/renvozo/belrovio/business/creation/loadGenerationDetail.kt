/*
 * Opens one generation's detail by fetching the result for the pending id, bumping the instance
 * counter and publishing the result, or by logging and showing a toast on failure.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.candidate.GenerationResult
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import java.util.concurrent.CancellationException
import logging.PugLogger
import app.toast.ToastHelper

suspend fun CreationRepository.loadGenerationDetail(
    openingGenerateId: MutableState<String?>,
    resultInstance: MutableIntState,
    openedResult: MutableState<GenerationResult?>,
) {
    val generateId = openingGenerateId.value ?: return
    try {
        val result = loadGenerationDetail(generateId).unwrapOrThrow()
        // An empty candidate list counts as a failure and takes the error path.
        check(result.candidates.isNotEmpty()) { "生成详情缺少候选图纸" }
        // Bumped on each successful open, so every opened result gets a new instance value.
        resultInstance.intValue += 1
        openedResult.value = result
    } catch (cancellationException: CancellationException) {
        throw cancellationException
    } catch (throwable: Throwable) {
        PugLogger.error(
            tag = "GenerationHistoryScreen",
            message = "[openGenerationResult] 加载生成详情失败 generateId=$generateId",
            tr = throwable,
        )
        ToastHelper.show(R.string.creation_generation_detail_load_failed)
    } finally {
        // Cleared on every outcome, cancellation included, so the pending id never lingers.
        openingGenerateId.value = null
    }
}
