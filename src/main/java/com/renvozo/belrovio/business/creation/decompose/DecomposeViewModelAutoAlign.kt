package com.renvozo.belrovio.business.creation.decompose

import com.renvozo.belrovio.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** 自动对齐：估算网格并更新对齐状态，失败时给出提示 */
internal suspend fun DecomposeViewModel.autoAlign(pattern: PatternRaster) {
    // Grid estimation is CPU work, so it runs off the main thread.
    val grid = withContext(Dispatchers.Default) { autoAlignGrid(pattern) }
    if (grid == null) {
        mutableState.update {
            it.copy(
                isAutoAligning = false,
                messageRes = R.string.creation_decompose_auto_align_failed
            )
        }
        return
    }
    // The crop starts as the whole estimated grid and the old decomposition is dropped, since it
    // was built on the previous grid. alignmentResetVersion is bumped so every auto align gives a
    // new value, even when the grid comes out the same. The success message is also carried in
    // messageRes.
    val calibration = DecomposeViewModel.calibrationPosition(pattern, grid)
    mutableState.update {
        it.copy(
            isAutoAligning = false,
            isAutomaticAlignment = true,
            isAlignmentPrepared = false,
            grid = grid,
            alignmentGrid = grid,
            crop = CropSelection(0, 0, grid.columns, grid.rows),
            calibrationColumn = calibration.column,
            calibrationRow = calibration.row,
            alignmentResetVersion = it.alignmentResetVersion + 1,
            result = null,
            messageRes = R.string.creation_decompose_auto_align_success
        )
    }
}
