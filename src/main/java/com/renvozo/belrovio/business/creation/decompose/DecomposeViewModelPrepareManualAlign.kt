/*
 * Runs detectGrid and pairs its grid with true, or falls back to defaultGridInfo for the pattern
 * size paired with false. Only a thrown error other than cancellation yields a logged null.
 */
package com.renvozo.belrovio.business.creation.decompose

import java.util.concurrent.CancellationException
import kotlin.Pair
import logging.PugLogger

/**
 * 调用估算并封装为人工调整入口结果：
 * - 成功：网格信息 + 是否估算成功；
 * - 失败：null，外层转换为失败提示。
 */
internal suspend fun DecomposeViewModel.prepareManualAlign(pattern: PatternRaster): Pair<ManualCropGridInfo, Boolean>? = try {
    val estimated = detectGrid(pattern)
    if (estimated != null) {
        estimated to true
    } else {
        DecomposeViewModel.defaultGridInfo(pattern.width, pattern.height) to false
    }
} catch (e: CancellationException) {
    throw e
} catch (e: Throwable) {
    PugLogger.error("DecomposeViewModel", "[openManualAlign] 网格估算失败", e)
    null
}
