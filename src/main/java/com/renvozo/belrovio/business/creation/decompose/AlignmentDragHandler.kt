/*
 * Handles touch gestures over the alignment overlay. One finger moves the calibration square,
 * resizes it, or pans the viewport, and two fingers pinch-zoom the viewport. Each gesture takes a
 * snapshot of the current geometry and picks a drag target from the first touch point. It then
 * reports new image-pixel positions and cell sizes through onAlignmentChange, or writes the shared
 * pan and zoom states directly. On release, zoom and pan that are out of range animate back inside
 * their limits, in a job that the next touch cancels.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.positionChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * The pan, zoom and rebound-job states are passed in as mutable state that this handler writes.
 * hitRadius is compared against raw pointer positions, so it uses the same screen pixels.
 */
internal class AlignmentDragHandler(
    private val currentGeometry: State<AlignmentGeometry>,
    private val hitRadius: Float,
    private val widthPx: Float,
    private val heightPx: Float,
    private val onAlignmentChange: (Double, Double, Double, AlignmentAdjustment) -> Unit,
    private val maximumZoom: Float,
    private val animationScope: CoroutineScope,
    private val reboundJobState: MutableState<Job?>,
    private val viewportPanState: MutableState<Offset>,
    private val viewportZoomState: MutableFloatState,
    private val imageWidth: Int,
    private val fittedScale: Float,
    private val imageHeight: Int,
    private val viewportInset: Float,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            var down = awaitFirstDown(requireUnconsumed = false)
            var dragTarget: AlignmentDragTarget
            var panStartOffset: Offset
            var geometry: AlignmentGeometry
            var initialOrigin: Float
            var initialEndX: Float
            var currentCellSize: Float
            var totalDragDelta = Offset.Zero
            var viewportGestureActive = false
            // Stopping any running rebound first keeps its animation from overwriting the pan and
            // zoom that this gesture is about to set.
            reboundJobState.value?.cancel()
            // Geometry is read once per gesture, and every later value is computed from this
            // snapshot plus the total drag. Updates triggered by onAlignmentChange during the
            // gesture therefore do not compound.
            geometry = currentGeometry.value
            val bitmapScale = geometry.scale
            val cellSize = geometry.cell
            val start = geometry.calibrationOrigin
            // The end handle is tested first, so a touch near both handles resizes rather than
            // moves. A touch near the origin, or inside the rectangle from origin to end, moves
            // the square, and anything else pans.
            dragTarget =
                when {
                    maxComponentDistance(down.position, geometry.calibrationEnd) <= hitRadius ->
                        AlignmentDragTarget.END

                    maxComponentDistance(down.position, start) <= hitRadius ||
                        Rect(
                            start,
                            geometry.calibrationEnd,
                        ).contains(down.position) -> AlignmentDragTarget.START

                    else -> AlignmentDragTarget.PAN
                }
            // The origin is converted from screen pixels to image pixels by removing the image's
            // on-screen offset and dividing by the bitmap scale. initialEndX holds the y
            // coordinate.
            initialOrigin = (start.x - geometry.imageRect.left) / bitmapScale
            initialEndX = (start.y - geometry.imageRect.top) / bitmapScale
            currentCellSize = cellSize / bitmapScale
            panStartOffset = viewportPanState.value
            // Undamped zoom accumulated across events, so damping is applied only once.
            var rawZoom = viewportZoomState.floatValue
            do {
                val event = awaitPointerEvent()
                val pressedChanges = event.changes.filter { it.pressed }
                if (pressedChanges.isEmpty()) break
                // With two or more pointers down, the gesture becomes a pinch.
                // viewportGestureActive then blocks single-pointer handling until release, so
                // lifting one finger does not suddenly drag the square.
                if (pressedChanges.size >= 2) {
                    val previousZoom = viewportZoomState.floatValue
                    rawZoom *= event.calculateZoom()
                    var nextZoom = rawZoom
                    // Zooming past the limits is damped into a rubber-band effect.
                    if (nextZoom < 1f) {
                        // Example: a raw zoom of 0.5 shows as 1 - 0.5 * 0.2 = 0.9. With
                        // maximumZoom 4, a raw zoom of 5 shows as 4 + 1 * 0.2 = 4.2.
                        nextZoom = 1f - (1f - nextZoom) * 0.2f
                    } else if (nextZoom > maximumZoom) {
                        nextZoom = (nextZoom - maximumZoom) * 0.2f + maximumZoom
                    }
                    val zoomChange = nextZoom / previousZoom
                    val center = Offset(widthPx / 2f, heightPx / 2f)
                    val centroid = event.calculateCentroid(useCurrent = true)
                    // Scales the pan about the centroid so the content under the fingers stays
                    // put, then adds the finger movement. Example: pan zero, centroid 100 px right
                    // of center and zoomChange 2 give 100 - 200 = -100, which keeps the touched
                    // point under the centroid.
                    val nextPan =
                        (centroid - center) -
                            (centroid - center - viewportPanState.value) * zoomChange +
                            event.calculatePan() * zoomChange
                    viewportZoomState.floatValue = nextZoom
                    val nextClamped =
                        clampedOffset(
                            imageWidth,
                            fittedScale,
                            imageHeight,
                            widthPx,
                            viewportInset,
                            heightPx,
                            nextPan,
                            nextZoom,
                        )
                    // Only 20% of the overshoot beyond the clamped pan is applied. For example,
                    // clamped x 50 and requested x 100 give 60, and the rebound after release
                    // pulls this back.
                    viewportPanState.setOffset(nextClamped + (nextPan - nextClamped) * 0.2f)
                    viewportGestureActive = true
                } else if (!viewportGestureActive) {
                    // Drag is accumulated from touch-down and applied to the starting values. Each
                    // event recomputes from the start instead of stepping from the last result.
                    totalDragDelta += pressedChanges.first().positionChange()
                    val totalDrag = totalDragDelta
                    // Dividing by bitmapScale turns the screen-pixel drag into image pixels,
                    // matching initialOrigin and currentCellSize.
                    val deltaX = totalDrag.x / bitmapScale
                    val deltaY = totalDrag.y / bitmapScale
                    when (dragTarget) {
                        AlignmentDragTarget.PAN -> {
                            // Panning starts from the offset captured at touch-down and applies
                            // the same 20% overshoot damping at the current zoom.
                            val nextPan = panStartOffset + totalDrag
                            val nextClamped =
                                clampedOffset(
                                    imageWidth,
                                    fittedScale,
                                    imageHeight,
                                    widthPx,
                                    viewportInset,
                                    heightPx,
                                    nextPan,
                                    viewportZoomState.floatValue,
                                )
                            viewportPanState.setOffset(nextClamped + (nextPan - nextClamped) * 0.2f)
                        }

                        AlignmentDragTarget.START -> {
                            // Moves the origin by the drag, keeps the starting cell size, and
                            // reports the change as POSITION.
                            onAlignmentChange(
                                (deltaX + initialOrigin).toDouble(),
                                (deltaY + initialEndX).toDouble(),
                                currentCellSize.toDouble(),
                                AlignmentAdjustment.POSITION,
                            )
                        }

                        AlignmentDragTarget.END -> {
                            // The selection side spans five cells, and the larger of the dragged
                            // width and height wins. Example: cell 40 and drag (30, 10) give
                            // max(230, 210) = 230. If that side is within the allowed range, it
                            // yields a cell of 46 screen pixels.
                            val nextSide =
                                max(
                                    totalDrag.x + cellSize * 5f,
                                    totalDrag.y + cellSize * 5f,
                                ).coerceIn(
                                    geometry.minSelectionSide,
                                    geometry.maxSelectionSide,
                                )
                            // The origin stays at its starting image position. Only the cell size
                            // changes, converted to image pixels and reported as SIZE.
                            onAlignmentChange(
                                initialOrigin.toDouble(),
                                initialEndX.toDouble(),
                                (nextSide / 5f / bitmapScale).toDouble(),
                                AlignmentAdjustment.SIZE,
                            )
                        }
                    }
                }
                // Moved pointers are consumed so that other pointer handlers see them as already
                // handled.
                event.changes
                    .filter { it.positionChanged() }
                    .forEach { it.consume() }
            } while (event.changes.any { it.pressed })
            // After release, zoom rebounds into [1, maximumZoom]. The pan target is clamped using
            // that rebound zoom, not the damped current zoom.
            val reboundZoom = viewportZoomState.floatValue.coerceIn(1f, maximumZoom)
            val reboundTarget =
                clampedOffset(
                    imageWidth,
                    fittedScale,
                    imageHeight,
                    widthPx,
                    viewportInset,
                    heightPx,
                    viewportPanState.value,
                    reboundZoom,
                )
            // Zoom and pan animate in parallel as children of one job stored in reboundJobState,
            // so cancelling that job at the next touch-down stops both.
            reboundJobState.value =
                animationScope.launch {
                    launch {
                        animate(
                            initialValue = viewportZoomState.floatValue,
                            targetValue = reboundZoom,
                            animationSpec = tween(easing = FastOutSlowInEasing),
                        ) { value, _ ->
                            viewportZoomState.floatValue = value
                        }
                    }
                    launch {
                        animate(
                            typeConverter = Offset.VectorConverter,
                            initialValue = viewportPanState.value,
                            targetValue = reboundTarget,
                            animationSpec = tween(easing = FastOutSlowInEasing),
                        ) { value, _ ->
                            viewportPanState.setOffset(value)
                        }
                    }
                }
        }
    }
}
