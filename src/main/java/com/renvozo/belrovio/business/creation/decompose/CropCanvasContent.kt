/*
 * Fits the bitmap into the available box at one uniform scale, centered, then maps a cell grid
 * given in image pixels, and the current cell selection, onto canvas pixels. The resulting
 * CropGeometry reaches the gesture-exclusion providers and the drag handler through
 * rememberUpdatedState, so those long-lived objects read the latest layout without being rebuilt.
 * The caller owns the selection: drags are reported through onChange, and drawing is handed to
 * ManualCropOverlayDrawer.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * BoxWithConstraintsScope 的扩展函数，用于绘制裁剪画布内容：按视口等比缩放图片内容区域，
 * 计算裁剪框在画布中的位置，并处理拖动手势与绘制。
 *
 * @param size 处理图片的尺寸，包含宽度和高度，用于计算图片在画布中的实际内容区域。
 * @param region 网格：原点 x、y 与格子边长（图片像素），以及列数与行数。
 */
@Composable
internal fun BoxWithConstraintsScope.CropCanvasContent(
    size: ProcessingImageSize,
    region: ManualCropGridInfo,
    selection: CropSelection,
    bitmap: Bitmap,
    onChange: (CropSelection) -> Unit
) {
    val density = LocalDensity.current
    val viewportWidthPx = with(density) { maxWidth.toPx() }
    val viewportHeightPx = with(density) { maxHeight.toPx() }
    // The smaller ratio wins so the whole image fits: a 1000×800 viewport and a 500×500 image give
    // 1.6, so the content is 800×800 with left 100 and top 0.
    val contentScale = minOf(
        viewportWidthPx / size.width,
        viewportHeightPx / size.height
    )
    val contentWidthPx = size.width * contentScale
    val contentHeightPx = size.height * contentScale
    val contentBounds = Rect(
        left = (viewportWidthPx - contentWidthPx) / 2f,
        top = (viewportHeightPx - contentHeightPx) / 2f,
        right = (viewportWidthPx + contentWidthPx) / 2f,
        bottom = (viewportHeightPx + contentHeightPx) / 2f
    )

    // Grid origin in canvas pixels: originX 10 at scale 1.6 with left 100 gives 116.
    val baseOffsetXPx = contentBounds.left + region.originX.toFloat() * contentScale
    val baseOffsetYPx = contentBounds.top + region.originY.toFloat() * contentScale
    val baseSidePx = region.cellSize.toFloat() * contentScale
    // Selection values are measured in cells. For example, column 2 with baseSidePx = 40 puts the
    // left edge 80 px right of the base origin.
    val selectionBounds = Rect(
        left = selection.column * baseSidePx + baseOffsetXPx,
        top = selection.row * baseSidePx + baseOffsetYPx,
        right = (selection.column + selection.columns) * baseSidePx + baseOffsetXPx,
        bottom = (selection.row + selection.rows) * baseSidePx + baseOffsetYPx
    )

    val geometry = CropGeometry(
        contentBounds,
        baseSidePx,
        baseSidePx,
        selectionBounds
    )
    // rememberUpdatedState returns the same State object across recompositions, so the remember
    // calls keyed on it keep their instances while still reading new values.
    val geometryState = rememberUpdatedState(geometry)
    val selectionState = rememberUpdatedState(selection)
    // Passed to both exclusion providers and the drag handler so they share one margin.
    val hitPadding = with(density) { 24.dp.toPx() }

    val draftSelection = remember { mutableStateOf<CropDragTarget?>(null) }
    val dragOffset = remember { mutableStateOf(Offset.Zero) }
    // These remember calls have no keys, so dragPreview takes selection only on first composition;
    // later selection changes do not reset it.
    val dragPreview = remember { mutableStateOf(selection) }

    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .systemGestureExclusion(
                remember(geometryState, hitPadding) { TopLeftOffsetMapper(geometryState, hitPadding) }
            )
            .systemGestureExclusion(
                remember(geometryState, hitPadding) { BottomRightPositionListener(geometryState, hitPadding) }
            )
            .pointerInput(
                bitmap,
                remember(geometryState, selectionState, hitPadding, region, onChange) {
                    CropDragGestureHandler(
                        geometryState,
                        selectionState,
                        hitPadding,
                        dragPreview,
                        dragOffset,
                        draftSelection,
                        region,
                        onChange
                    )
                }
            ),
        onDraw = remember(
            bitmap, contentBounds, contentWidthPx, contentHeightPx, baseOffsetXPx,
            region, baseSidePx, baseOffsetYPx, baseSidePx, selectionBounds
        ) {
            ManualCropOverlayDrawer(bitmap, contentBounds, contentWidthPx, contentHeightPx,
                baseOffsetXPx, region, baseSidePx, baseOffsetYPx, baseSidePx, selectionBounds)
        }
    )
}
