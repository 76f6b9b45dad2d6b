/*
 * Turns drag movement into a crop selection measured in whole grid cells. The total offset since
 * the drag began is divided by the cell size and rounded to give column and row deltas. These
 * deltas are applied according to the drag target, clamped to cropState's grid, and the result is
 * passed to onCropChange.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.math.roundToInt

/**
 * 拖拽中的变换函数。
 */
internal class CropDragHandler(
    private val imageSize: State<CropGeometry>,
    private val cropState: ManualCropGridInfo,
    private val onCropChange: (CropSelection) -> Unit,
    private val dragTarget: MutableState<CropDragTarget?>,
    private val dragOffset: MutableState<Offset>,
    private val selection: MutableState<CropSelection>,
) : (PointerInputChange, Offset) -> Unit {

    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // With no drag target set, the event is ignored: no offset is added and the change is not
        // consumed.
        val target = dragTarget.value ?: return
        dragOffset.value = dragOffset.value.plus(dragAmount)
        val stableImageSize = imageSize.value
        val cellWidth = stableImageSize.cellWidth
        val cellHeight = stableImageSize.cellHeight
        // This guard prevents division by zero. The offset has already been added at this point,
        // so it keeps growing even when the event is skipped.
        if (cellWidth <= 0f || cellHeight <= 0f) return
        // 按累计位移换算成网格偏移量，再限制在网格范围内。
        val columnDelta = (dragOffset.value.x / cellWidth).roundToInt()
        val rowDelta = (dragOffset.value.y / cellHeight).roundToInt()
        val currentSelection = selection.value
        val newSelection = when (target) {
            CropDragTarget.MOVE -> {
                val columns = currentSelection.columns
                val rows = currentSelection.rows
                // MOVE keeps the frame's size and clamps the shift so the frame stays on the grid.
                // For example, with column 2 and 3 columns on a 10-column grid, columnDelta may
                // range from -2 to 5.
                CropSelection(
                    column = currentSelection.column + columnDelta.coerceIn(-currentSelection.column, cropState.columns - currentSelection.column - columns),
                    row = currentSelection.row + rowDelta.coerceIn(-currentSelection.row, cropState.rows - currentSelection.row - rows),
                    columns = columns,
                    rows = rows,
                )
            }
            CropDragTarget.TOP_LEFT -> {
                // TOP_LEFT moves the origin while the bottom-right corner stays fixed. The clamp
                // stops at the grid's top and left edges and always leaves at least one row and
                // one column.
                CropSelection(
                    column = currentSelection.column + columnDelta.coerceIn(-currentSelection.column, currentSelection.columns - 1),
                    row = currentSelection.row + rowDelta.coerceIn(-currentSelection.row, currentSelection.rows - 1),
                    columns = currentSelection.columns - columnDelta.coerceIn(-currentSelection.column, currentSelection.columns - 1),
                    rows = currentSelection.rows - rowDelta.coerceIn(-currentSelection.row, currentSelection.rows - 1),
                )
            }
            CropDragTarget.BOTTOM_RIGHT -> {
                // BOTTOM_RIGHT keeps the origin and resizes the frame, from a minimum of one cell
                // up to the grid's right and bottom edges.
                CropSelection(
                    column = currentSelection.column,
                    row = currentSelection.row,
                    columns = currentSelection.columns + columnDelta.coerceIn(-(currentSelection.columns - 1), cropState.columns - currentSelection.column - currentSelection.columns),
                    rows = currentSelection.rows + rowDelta.coerceIn(-(currentSelection.rows - 1), cropState.rows - currentSelection.row - currentSelection.rows),
                )
            }
        }
        onCropChange(newSelection)
        change.consume()
    }
}
