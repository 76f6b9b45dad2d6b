/*
 * Maps only the cropped cells of the pattern onto the primary palette, then renders that bead grid
 * twice: once without color keys for upload and once with them for preview. Any thrown error,
 * including a failed upload render, becomes a failed Result.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.graphics.Bitmap
import com.renvozo.belrovio.business.decompose.PaletteColors
import com.renvozo.belrovio.business.decompose.PixelGridMapper
import com.renvozo.belrovio.foundation.result.AppResultHelpers
import pattern.model.PatternDecompositionResult
import kotlin.Triple

/** 对最终裁剪区域拆解：生成 result + 两张 bitmap */
internal fun DecomposeViewModel.decomposeCropped(
    grid: ManualCropGridInfo,
    crop: CropSelection,
    pattern: PatternRaster
): Result<Triple<PatternDecompositionResult, Bitmap, Bitmap>> = runCatching {
    // The grid offsets below move the origin to the crop's first cell; for example, originX 5,
    // crop.column 3 and cellSize 10 give gridOffsetX 35.
    val palette = PaletteColors.primaryLazy.value
    // 仅对裁剪后的区域做网格化
    val cropped = PixelGridMapper.buildBeadGrid(
        width = pattern.width,
        height = pattern.height,
        rgba = pattern.rgba,
        gridOffsetX = grid.originX + crop.column * grid.cellSize,
        gridOffsetY = grid.originY + crop.row * grid.cellSize,
        gridSize = grid.cellSize,
        gridCellCountX = crop.columns,
        gridCellCountY = crop.rows,
        palette = palette
    )

    // uploadBitmap：用于上传
    val uploadBitmap = DecomposeBitmapRenderer.renderGridBitmap(
        cropped,
        DecomposeBitmapRenderer.Options(
            showColorKeys = false
        )
    ) ?: AppResultHelpers.fail("图纸生成失败")

    // previewBitmap：用于界面展示（失败时退化为 upload）
    val previewBitmap = DecomposeBitmapRenderer.renderGridBitmap(
        cropped,
        DecomposeBitmapRenderer.Options(
            showColorKeys = true
        )
    ) ?: uploadBitmap

    // previewBitmap may be the very same object as uploadBitmap, so callers compare by identity
    // before recycling.
    Triple(cropped, uploadBitmap, previewBitmap)
}
