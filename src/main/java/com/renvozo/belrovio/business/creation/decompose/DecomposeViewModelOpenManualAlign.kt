/*
 * Enters alignment. It flags the state as preparing, gets a grid from prepareManualAlign on
 * Default, and then either opens the ALIGN phase with that grid or shows an align-failed message.
 * The crop starts as the whole grid, and the calibration cell comes from calibrationPosition.
 */
package com.renvozo.belrovio.business.creation.decompose

import com.renvozo.belrovio.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** 打开人工对齐/裁剪：估算网格，失败时返回一个默认网格给用户兜底 */
internal suspend fun DecomposeViewModel.openManualAlign(
    pattern: PatternRaster,
    fromAi: Boolean
) {
    mutableState.update {
        it.copy(
            isProcessing = true,
            isPreparingManualAlignment = true
        )
    }
    val result = withContext(Dispatchers.Default) {
        prepareManualAlign(pattern)
    }
    // null only means estimation threw. When no grid is found, a default grid still arrives with
    // isAutomaticAlignment false.
    if (result != null) {
        // isAutomaticAlignment is false when the grid is the default fallback, so the UI can tell
        // an estimated grid from the default one.
        val (grid, isAutomaticAlignment) = result
        val calibration = DecomposeViewModel.calibrationPosition(pattern, grid)
        mutableState.update {
            it.copy(
                phase = DecomposePhase.ALIGN,
                isProcessing = false,
                isPreparingManualAlignment = false,
                isAutomaticAlignment = isAutomaticAlignment,
                isAlignmentPrepared = false,
                grid = grid,
                alignmentGrid = grid,
                crop = CropSelection(0, 0, grid.columns, grid.rows),
                calibrationColumn = calibration.column,
                calibrationRow = calibration.row,
                isManualFromAi = fromAi
            )
        }
    } else {
        mutableState.update {
            it.copy(
                isProcessing = false,
                isPreparingManualAlignment = false,
                messageRes = if (fromAi) {
                    R.string.creation_decompose_ai_align_failed
                } else {
                    R.string.creation_decompose_align_failed
                }
            )
        }
    }
}
