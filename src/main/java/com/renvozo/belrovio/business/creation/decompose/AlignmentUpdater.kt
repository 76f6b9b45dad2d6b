/*
 * Applies a requested origin and cell size, in source-image coordinates, to the view model's UI
 * state. The values are clamped, then `DecomposeViewModel.axisGrid` gives each axis' first cell
 * and cell count. The result becomes both the working and alignment grid, and the crop is reset to
 * the full grid.
 */
package com.renvozo.belrovio.business.creation.decompose

import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.update

internal class AlignmentUpdater(
    private val viewModel: DecomposeViewModel,
) : (Double, Double, Double) -> Unit {
    override fun invoke(originX: Double, originY: Double, cellSize: Double) {
        val state = viewModel.mutableState
        // With no image to align against, the call does nothing.
        val source = viewModel.alignTarget ?: return
        val sourceWidth = source.width
        val sourceHeight = source.height
        val current = state.value
        // 单元格边长限制在 1 到短边的 1/5 之间，选区至少容纳 5 格
        val boundedCellSize = cellSize.coerceIn(
            1.0,
            minOf(sourceWidth, sourceHeight).toDouble() / 5,
        )
        // The range leaves room for five cells after the origin; for width 100 and cell 10 it is 0
        // to 50.
        val boundedOriginX = originX.coerceIn(
            0.0,
            max(0.0, sourceWidth - 5 * boundedCellSize),
        )
        val boundedOriginY = originY.coerceIn(
            0.0,
            max(0.0, sourceHeight - 5 * boundedCellSize),
        )
        // The origin marks the calibration cell; the grid's first cell and the cell counts are
        // those of the whole image at this origin and cell size, so the grid covers the sheet.
        val axisX = DecomposeViewModel.axisGrid(sourceWidth, boundedOriginX, boundedCellSize)
        val axisY = DecomposeViewModel.axisGrid(sourceHeight, boundedOriginY, boundedCellSize)
        // Only origin, cell size and counts change; other grid fields are kept. Without a current
        // grid the update is dropped.
        val grid = current.grid?.copy(
            originX = axisX.origin,
            originY = axisY.origin,
            cellSize = boundedCellSize,
            columns = axisX.count,
            rows = axisY.count,
        ) ?: return
        state.update {
            // The calibration column and row count whole cells from the grid's first cell to the
            // requested origin; origin 35, axis origin 5 and cell 10 give column 3.
            it.copy(
                grid = grid,
                alignmentGrid = grid,
                calibrationColumn = ((boundedOriginX - axisX.origin) / boundedCellSize).roundToInt(),
                calibrationRow = ((boundedOriginY - axisY.origin) / boundedCellSize).roundToInt(),
                crop = CropSelection(
                    0,
                    0,
                    grid.columns,
                    grid.rows,
                ),
            )
        }
    }
}
