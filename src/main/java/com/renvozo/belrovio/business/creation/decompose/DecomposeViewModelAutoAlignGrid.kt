/*
 * Runs detectGrid and turns any failure except cancellation into a logged null, so autoAlign needs
 * only a null check.
 */
package com.renvozo.belrovio.business.creation.decompose

import logging.PugLogger
import java.util.concurrent.CancellationException

/**
 * 自动网格识别：直接返回网格坐标系信息。
 *
 * @return 可用的网格信息，失败返回 null
 */
internal suspend fun DecomposeViewModel.autoAlignGrid(pattern: PatternRaster): ManualCropGridInfo? = try {
    detectGrid(pattern)
} catch (e: CancellationException) {
    throw e
} catch (e: Throwable) {
    PugLogger.error("DecomposeViewModel", "[autoAlign] 网格估算失败", e)
    null
}
