/*
 * Loads the chosen image on IO. On success it makes that image the current pattern and resets the
 * whole decomposition state to the ENTRY phase; on failure it logs and shows a load-failed
 * message. Earlier messages are cleared first so a stale one is not shown while loading.
 */
package com.renvozo.belrovio.business.creation.decompose

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumAsset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import logging.PugLogger

/** 使用已选图片直接进入拆解流程：加载图片并准备人工对齐 */
internal suspend fun DecomposeViewModel.startWithAsset(asset: AlbumAsset) {
    mutableState.update {
        it.copy(
            isProcessing = true,
            messageRes = null,
            messageText = null
        )
    }
    // with(Dispatchers) only lets IO be written without qualification; the load still runs on
    // Dispatchers.IO.
    val result = with(Dispatchers) {
        withContext(IO) {
            loadAsset(asset)
        }
    }
    result.onSuccess { pattern ->
        alignTarget = pattern
        albumAsset = asset

        // The old blueprint is recycled before the state drops it, because the reset below sets
        // blueprintBitmap to null.
        val previousBitmap = mutableState.value.blueprintBitmap
        previousBitmap.takeIf { bmp -> bmp != null && !bmp.isRecycled }?.recycle()
        // Every grid, crop, calibration and result field goes back to empty. alignmentResetVersion
        // is bumped so the align view sees a new value even when nothing else changed.
        mutableState.update {
            it.copy(
                phase = DecomposePhase.ENTRY,
                isProcessing = false,
                isPreparingManualAlignment = false,
                isAutoAligning = false,
                previewBitmap = pattern.previewBitmap,
                processingImageSize = ProcessingImageSize(pattern.width, pattern.height),
                grid = null,
                alignmentGrid = null,
                isAutomaticAlignment = false,
                isAlignmentPrepared = false,
                calibrationColumn = 0,
                calibrationRow = 0,
                alignmentResetVersion = it.alignmentResetVersion + 1,
                crop = CropSelection(0),
                blueprintBitmap = null,
                result = null,
                creationId = "",
                workUrl = "",
                beadUrl = "",
                isAiProcessingComplete = false,
                aiSuccessAnalyticsId = null,
                isManualFromAi = false,
                shouldHandleInsufficientPoints = false
            )
        }
    }.onFailure { error ->
        PugLogger.error("DecomposeViewModel", "[startWithAsset] 加载图片失败", error)
        mutableState.update {
            it.copy(
                isProcessing = false,
                messageRes = R.string.creation_decompose_load_failed
            )
        }
    }
}
