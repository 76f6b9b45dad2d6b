package com.renvozo.belrovio.business.creation.decompose

import com.renvozo.belrovio.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** 自动对齐：估算网格并更新对齐状态，失败时给出提示 */
internal suspend fun DecomposeViewModel.autoAlign(pattern: AlignTarget) {
    // Grid estimation is CPU work, so it runs off the main thread.
    val grid = withContext(Dispatchers.Default) { autoAlignGrid(pattern) }
    if (grid == null) {
        stateFlow.update {
            it.copy(
                isAutoAligning = false,
                failureMessageRes = R.string.creation_decompose_auto_align_failed
            )
        }
        return
    }
    // The crop starts as the whole estimated grid and the old decomposition is dropped, since it
    // was built on the previous grid. alignmentResetVersion is bumped so every auto align gives a
    // new value, even when the grid comes out the same. The success message is also carried in
    // failureMessageRes.
    val calibration = calibrationFor(pattern, grid)
    stateFlow.update {
        it.copy(
            isAutoAligning = false,
            isEstimated = true,
            isGridAdjusted = false,
            originalGrid = grid,
            cropGrid = grid,
            manualCrop = CropSelection(0, 0, grid.columns, grid.rows),
            originXCenter = calibration.column,
            originYCenter = calibration.row,
            alignmentResetVersion = it.alignmentResetVersion + 1,
            decomposedResult = null,
            failureMessageRes = R.string.creation_decompose_auto_align_success
        )
    }
}
