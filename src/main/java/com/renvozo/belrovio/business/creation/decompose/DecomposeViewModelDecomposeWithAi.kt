/*
 * Sends the chosen album image to the repository for AI decomposition, renders the returned result
 * into a blueprint bitmap on Default, and writes it into the view model's state. On success the
 * old blueprint is recycled before the state points at the new one. On failure the processing
 * flags are cleared and the state carries either an insufficient-points flag or a message.
 */
package com.renvozo.belrovio.business.creation.decompose

import app.candidate.AiDecomposition
import android.graphics.Bitmap
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.AppResultHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import logging.PugLogger

/** 调用 AI 拆解原图，再渲染成网格图 */
internal suspend fun DecomposeViewModel.decomposeWithAi(asset: AlbumAsset) {
    val uploadResult = CreationRepository.decomposeWithAi(LocalImageAsset(asset.uri.toString()))
    when (uploadResult) {
        is AppResult.Success -> {
            val ai = uploadResult.value
            val bitmap = withContext(Dispatchers.Default) { renderBlueprint(ai) }
            // A null render ends the flow with the generic failure message, leaving the existing
            // blueprint and result in place.
            if (bitmap == null) {
                mutableState.update {
                    it.copy(
                        isProcessing = false,
                        isAiProcessingComplete = false,
                        messageRes = R.string.creation_decompose_failed
                    )
                }
                return
            }
            // The previous blueprint is recycled only if it exists, is still live and is not the
            // new bitmap, so the bitmap about to be stored is never recycled.
            val previousUpload = mutableState.value.blueprintBitmap
            val previousUploadToRecycle = previousUpload.takeIf { bmp ->
                bmp != null && !bmp.isRecycled && bmp !== bitmap
            }
            previousUploadToRecycle?.recycle()
            // blueprintSequence is incremented before it is stored, so each AI success gets a new
            // aiSuccessAnalyticsId.
            mutableState.update { state ->
                state.copy(
                    result = ai.result,
                    blueprintBitmap = bitmap,
                    creationId = ai.creation.creationId,
                    workUrl = ai.creation.workUrl,
                    beadUrl = ai.creation.beadUrl,
                    aiDismantleRemainTimes = ai.aiDismantleRemainTimes,
                    isAiProcessingComplete = true,
                    aiSuccessAnalyticsId = ++blueprintSequence
                )
            }
        }

        is AppResult.Failure -> {
            val failure = uploadResult.reason
            PugLogger.info("DecomposeViewModel", "[decomposeWithAi] AI 拆解失败 reason=$failure")
            val failureText = AppResultHelpers.messageOf(failure)
            mutableState.update {
                // Insufficient points sets a flag for the UI instead of a message. Any other
                // failure shows its own text when messageOf returns one, otherwise the generic
                // string, so only one of messageRes and messageText is non-null.
                if (failure == AppFailure.InsufficientPoints) {
                    it.copy(
                        isProcessing = false,
                        isAiProcessingComplete = false,
                        shouldHandleInsufficientPoints = true
                    )
                } else {
                    it.copy(
                        isProcessing = false,
                        isAiProcessingComplete = false,
                        messageRes = if (failureText == null) R.string.creation_decompose_failed else null,
                        messageText = failureText
                    )
                }
            }
        }
    }
}

private suspend fun renderBlueprint(ai: AiDecomposition): Bitmap? = DecomposeBitmapRenderer.renderGridBitmap(
    result = ai.result,
    options = DecomposeBitmapRenderer.Options(
        showColorKeys = true
    )
)
