/*
 * Lays out the processing image bitmap inside the available box, scaled to fit with 10dp padding
 * and then zoomed and panned by the user. It places a 5×5-cell block marker at the given column
 * and row. Zoom and pan live in remembered state that the gesture handler, the locate and overview
 * buttons and the drawer all share. Each recomposition rebuilds the image rectangle and marker
 * geometry from that state and reports the current scale outward.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.lazy.m_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import kotlinx.coroutines.Job
import kotlin.math.max
import kotlin.math.min

/**
 * 校正画布主体：计算缩放与平移布局，处理手势并绘制画布、定位标记与操作按钮
 */
@Composable
internal fun BoxWithConstraintsScope.AlignmentCanvasContent(
    grid: ProcessingImageSize,
    layout: ManualCropGridInfo,
    bitmap: Bitmap,
    revision: Int,
    column: Int,
    row: Int,
    onScaleChange: (Float, Float) -> Unit,
    onCellTap: (Double, Double, Double, AlignmentAdjustment) -> Unit,
) {
    val width = grid.width
    val height = grid.height
    val density = LocalDensity.current
    val containerWidth = with(density) { maxWidth.toPx() }
    val containerHeight = with(density) { maxHeight.toPx() }
    val padding = with(density) { 10.dp.toPx() }
    val widthF = width.toFloat()
    val heightF = height.toFloat()
    // Fit scale maps image pixels to screen pixels so the whole image fits inside the box minus
    // 10dp on each side; for a 1080×1920 px box at density 3 and a 1000×2000 image it is
    // min(1020/1000, 1860/2000) = 0.93.
    var fitScale = min((containerWidth - padding * 2f) / widthF, (containerHeight - padding * 2f) / heightF)
    // A box narrower than the padding gives a negative or tiny value; the floor keeps the
    // divisions below finite and positive.
    if (fitScale < 0.01f) {
        fitScale = 0.01f
    }
    // Zoom multiplies fitScale and is capped so the final scale reaches at most 10 screen px per
    // image pixel (0.93 gives about 10.75), but never below 1, so the zoom range stays valid.
    val maxZoom = max(1f, 10f / fitScale)
    val targetBlockSize = min(containerWidth, containerHeight) * (1f / 3f)
    val cellSize = layout.cellSize.toFloat()
    // 定位块边长为 5 个格子
    val blockCells = 5f
    // Picks the zoom at which the 5-cell block spans a third of the shorter box side, 360 / (10 ×
    // 5 × 0.93) ≈ 7.74 for a 10px cell, then clamps it into the zoom range.
    val initialZoom = (targetBlockSize / (cellSize.coerceAtLeast(0.01f) * blockCells * fitScale))
        .coerceIn(1f, maxZoom)

    // Zoom and pan restart from their initial values whenever the bitmap, image size, box size or
    // revision changes.
    val zoomState = remember(bitmap, width, height, containerWidth, containerHeight, revision) {
        mutableFloatStateOf(initialZoom)
    }
    val panOffset = remember(bitmap, width, height, containerWidth, containerHeight, revision) {
        mutableStateOf(Offset.Zero)
    }

    val scale = zoomState.floatValue * fitScale
    val imageWidth = widthF * scale
    val imageHeight = heightF * scale
    // The scaled image is centred in the box and then shifted by the pan offset.
    val imageRect = Rect(
        panOffset.value.x + (containerWidth - imageWidth) / 2f,
        panOffset.value.y + (containerHeight - imageHeight) / 2f,
        panOffset.value.x + (containerWidth + imageWidth) / 2f,
        panOffset.value.y + (containerHeight + imageHeight) / 2f,
    )
    val cellPx = layout.cellSize.toFloat() * scale
    val blockPx = cellPx * blockCells
    // 定位块中心在原图中的坐标
    val anchor = Offset(
        ((column + 2.5) * layout.cellSize + layout.originX).toFloat(),
        ((row + 2.5) * layout.cellSize + layout.originY).toFloat(),
    )
    val halfBlock = blockPx / 2f
    val markerX = anchor.x * scale + imageRect.left
    // Subtracting half a block here and from x on the next line makes startMarker the block's
    // top-left corner and endMarker its bottom-right corner on screen.
    val markerY = anchor.y * scale + imageRect.top - halfBlock
    val startMarker = Offset(markerX - halfBlock, markerY)
    val endMarker = startMarker + Offset(blockPx, blockPx)
    val geometry = AlignmentGeometry(
        imageRect,
        scale,
        cellPx,
        startMarker,
        endMarker,
        scale * blockCells,
        scale * min(width, height),
    )
    // The gesture block restarts only when its own keys change, so it reads geometry through this
    // state to see the latest pan and zoom.
    val geometryState = rememberUpdatedState(geometry)
    val hitRadius = with(density) { 26.dp.toPx() }
    val scaleDp = scale / density.density
    val cellDp = cellPx / density.density
    val coroutineScope = rememberCoroutineScope()
    val animationJob = remember(bitmap, revision) { mutableStateOf<Job?>(null) }
    // Cancels any running animation when the bitmap or revision changes or the content leaves
    // composition.
    DisposableEffect(bitmap, revision) {
        onDispose { animationJob.value?.cancel() }
    }
    // Reports screen dp per image pixel and per cell whenever either value changes.
    LaunchedEffect(scaleDp, cellDp) {
        onScaleChange(scaleDp, cellDp)
    }

    Canvas(
        Modifier.fillMaxSize().pointerInput(bitmap, containerWidth, containerHeight, fitScale, maxZoom, revision) {
            AlignmentDragHandler(
                geometryState,
                hitRadius,
                containerWidth,
                containerHeight,
                onCellTap,
                maxZoom,
                coroutineScope,
                animationJob,
                panOffset,
                zoomState,
                width,
                fitScale,
                height,
                padding,
            ).run { invoke() }
        }
    ) {
        GridCanvasDrawer(bitmap, imageRect, imageWidth, imageHeight, cellPx, startMarker, geometry).invoke(this)
    }
    CrosshairMarker(R.drawable.ic_creation_crosshair_red, startMarker)
    CrosshairMarker(R.drawable.ic_creation_crosshair_blue, endMarker)
    Row(
        Modifier.align(Alignment.BottomEnd).padding(end = 15.dp, bottom = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        CanvasActionButton(
            R.drawable.ic_creation_locate,
            stringResource(R.string.creation_decompose_locate),
            24.dp,
        ) {
            // The anchor is passed as its packed Long, with the same job and state holders that
            // the gestures use.
            CrosshairAnimationAction(maxZoom, fitScale, anchor.packedValue, width, height, animationJob, zoomState, panOffset).invoke()
        }
        CanvasActionButton(
            R.drawable.ic_creation_overview,
            stringResource(R.string.creation_decompose_overview),
            20.dp,
        ) {
            m_2(animationJob, 2, zoomState, panOffset).invoke()
        }
    }
}
