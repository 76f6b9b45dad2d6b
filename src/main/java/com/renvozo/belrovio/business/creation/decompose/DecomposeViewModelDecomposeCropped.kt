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
    pattern: AlignTarget
): Result<Triple<PatternDecompositionResult, Bitmap, Bitmap>> = runCatching {
    val palette = PaletteColors.primaryLazy.value
    // 仅对裁剪后的区域做网格化
    val cropped = PixelGridMapper.buildBeadGrid(
        pixelWidth = pattern.width,
        pixelHeight = pattern.height,
        rgbaBuffer = pattern.rgba,
        originX = grid.originX + crop.column * grid.cellSize,
        originY = grid.originY + crop.row * grid.cellSize,
        cellSize = grid.cellSize,
        targetColumns = crop.columns,
        targetRows = crop.rows,
        palette = palette
    )

    // uploadBitmap：用于上传
    val uploadBitmap = DecomposeBitmapRenderer.renderGridBitmap(
        cropped,
        DecomposeBitmapRenderer.RenderOptions(
            showColorKeys = false
        )
    ) ?: AppResultHelpers.fail("图纸生成失败")

    // previewBitmap：用于界面展示（失败时退化为 upload）
    val previewBitmap = DecomposeBitmapRenderer.renderGridBitmap(
        cropped,
        DecomposeBitmapRenderer.RenderOptions(
            showColorKeys = true
        )
    ) ?: uploadBitmap

    // previewBitmap may be the same instance as uploadBitmap. Callers must compare identity before
    // recycling both.
    Triple(cropped, uploadBitmap, previewBitmap)
}
