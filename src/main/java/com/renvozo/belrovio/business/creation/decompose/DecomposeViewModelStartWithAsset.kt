package com.renvozo.belrovio.business.creation.decompose

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumAsset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import logging.PugLogger

/** 使用已选图片直接进入拆解流程：加载图片并准备人工对齐 */
internal suspend fun DecomposeViewModel.startWithAsset(asset: AlbumAsset) {
    // Clear messages left over from the previous image before loading.
    stateFlow.update {
        it.copy(
            isOverlayVisible = true,
            failureMessageRes = null,
            failureMessageText = null
        )
    }
    // Decoding the image reads from the uri, so it runs on IO.
    val result = with(Dispatchers) {
        withContext(IO) {
            loadAsset(asset)
        }
    }
    result.onSuccess { pattern ->
        sourceImage = pattern
        sourceAsset = asset

        // Recycle the old blueprint; the update below removes it from state.
        val previousBitmap = stateFlow.value.blueprintBitmap
        previousBitmap.takeIf { bmp -> bmp != null && !bmp.isRecycled }?.recycle()
        // This is a full reset for the new image. Grids, crop, calibration, AI results, the export
        // sequence and the paywall flag are cleared so nothing from the previous image carries
        // over. The version is bumped to mark a new alignment.
        stateFlow.update {
            it.copy(
                phase = DecomposePhase.ENTRY,
                isOverlayVisible = false,
                isPreparingAlign = false,
                isAutoAligning = false,
                previewSource = pattern.previewBitmap,
                previewSize = ProcessingImageSize(pattern.width, pattern.height),
                originalGrid = null,
                cropGrid = null,
                isEstimated = false,
                isGridAdjusted = false,
                originXCenter = 0,
                originYCenter = 0,
                alignmentResetVersion = it.alignmentResetVersion + 1,
                manualCrop = CropSelection(0),
                blueprintBitmap = null,
                decomposedResult = null,
                decomposeCreationId = "",
                decomposeWorkUrl = "",
                decomposeBeadUrl = "",
                isAiBlueprintReady = false,
                blueprintExportSequence = null,
                isAiDecompose = false,
                showPaywall = false
            )
        }
    }.onFailure { error ->
        PugLogger.error("DecomposeViewModel", "[startWithAsset] 加载图片失败", error)
        stateFlow.update {
            it.copy(
                isOverlayVisible = false,
                failureMessageRes = R.string.creation_decompose_load_failed
            )
        }
    }
}
