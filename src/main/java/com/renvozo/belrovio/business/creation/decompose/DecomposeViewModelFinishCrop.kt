/*
 * Produces the final decomposition. It marks the state as processing, builds the cropped bead
 * result and its two bitmaps on Default, saves the upload bitmap as a JPEG on IO, then creates a
 * creation through the repository. The preview bitmap passes to the state only on success, and
 * every failure path after decomposition recycles the bitmaps this call made.
 */
package com.renvozo.belrovio.business.creation.decompose

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.result.AppResultHelpers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import logging.PugLogger

/** 生成最终结果：拆解裁剪区域、保存创作并更新结果状态 */
internal suspend fun DecomposeViewModel.finishCrop(
    grid: ManualCropGridInfo,
    crop: CropSelection,
    pattern: PatternRaster
) {
    mutableState.update {
        it.copy(
            isProcessing = true
        )
    }
    val uploadResult = withContext(Dispatchers.Default) {
        decomposeCropped(grid, crop, pattern)
    }
    // A decomposition failure logs, clears isProcessing and returns before any bitmap exists, so
    // there is nothing to recycle.
    val (bead, uploadBitmap, previewBitmap) = uploadResult.getOrElse {
        PugLogger.error("DecomposeViewModel", "[finishCrop] 拆分失败", it)
        mutableState.update {
            it.copy(
                isProcessing = false,
                messageRes = R.string.creation_decompose_failed
            )
        }
        return
    }

    try {
        val uploadAsset = withContext(Dispatchers.IO) {
            saveUploadBlueprint(uploadBitmap)
        }
        // unwrapOrThrow turns a repository failure into an exception, which the generic catch
        // below handles.
        val savedCreation = AppResultHelpers.unwrapOrThrow(CreationRepository.createFromDecomposition(bead, uploadAsset))

        val previousBitmap = mutableState.value.blueprintBitmap
        // 回收旧蓝图；上传图与预览图不同时回收上传图。
        previousBitmap.takeIf { bmp ->
            bmp != null && !bmp.isRecycled && bmp !== previewBitmap && bmp !== uploadBitmap
        }?.recycle()
        // The upload bitmap was needed only for the saved JPEG. It is recycled here unless it is
        // the same object as the preview, which the state now keeps.
        if (previewBitmap !== uploadBitmap && !uploadBitmap.isRecycled) {
            uploadBitmap.recycle()
        }

        mutableState.update {
            it.copy(
                phase = DecomposePhase.RESULT,
                isProcessing = false,
                result = bead,
                blueprintBitmap = previewBitmap,
                creationId = savedCreation.creationId,
                workUrl = savedCreation.workUrl,
                beadUrl = savedCreation.beadUrl
            )
        }
    } catch (e: CancellationException) {
        // Cancellation also frees both bitmaps, checking identity so a shared object is recycled
        // once, then rethrows so the coroutine stops.
        if (!uploadBitmap.isRecycled) {
            uploadBitmap.recycle()
        }
        if (previewBitmap !== uploadBitmap && !previewBitmap.isRecycled) {
            previewBitmap.recycle()
        }
        throw e
    } catch (e: Throwable) {
        if (!uploadBitmap.isRecycled) {
            uploadBitmap.recycle()
        }
        if (previewBitmap !== uploadBitmap && !previewBitmap.isRecycled) {
            previewBitmap.recycle()
        }
        PugLogger.error("DecomposeViewModel", "[finishCrop] 保存拆解创作失败", e)
        mutableState.update {
            it.copy(
                isProcessing = false,
                messageRes = R.string.creation_decompose_create_failed
            )
        }
    }
}
