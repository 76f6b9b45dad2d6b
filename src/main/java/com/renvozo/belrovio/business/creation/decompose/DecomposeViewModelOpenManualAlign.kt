package com.renvozo.belrovio.business.creation.decompose

import com.renvozo.belrovio.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** 打开人工对齐/裁剪：估算网格，失败时返回一个默认网格给用户兜底 */
internal suspend fun DecomposeViewModel.openManualAlign(
    pattern: AlignTarget,
    fromAi: Boolean
) {
    stateFlow.update {
        it.copy(
            isOverlayVisible = true,
            isPreparingAlign = true
        )
    }
    val result = withContext(Dispatchers.Default) {
        prepareManualAlign(pattern)
    }
    // null only means estimation threw. When no grid is found, a default grid still arrives with
    // isEstimated false.
    if (result != null) {
        val (grid, isEstimated) = result
        val calibration = calibrationFor(pattern, grid)
        stateFlow.update {
            it.copy(
                phase = DecomposePhase.ALIGN,
                isOverlayVisible = false,
                isPreparingAlign = false,
                isEstimated = isEstimated,
                isGridAdjusted = false,
                originalGrid = grid,
                cropGrid = grid,
                manualCrop = CropSelection(0, 0, grid.columns, grid.rows),
                originXCenter = calibration.column,
                originYCenter = calibration.row,
                isAiDecompose = fromAi
            )
        }
    } else {
        stateFlow.update {
            it.copy(
                isOverlayVisible = false,
                isPreparingAlign = false,
                failureMessageRes = if (fromAi) {
                    R.string.creation_decompose_ai_align_failed
                } else {
                    R.string.creation_decompose_align_failed
                }
            )
        }
    }
}
