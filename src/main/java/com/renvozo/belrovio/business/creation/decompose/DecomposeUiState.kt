/*
 * Holds the whole state of the decompose screen in one immutable value. Its defaults describe a
 * start in the selecting phase, with no bitmaps, grids or result loaded, no processing flags set,
 * calibration at column and row zero, and no message pending.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.graphics.Bitmap
import pattern.model.PatternDecompositionResult

/**
 * A change is made with copy(), which keeps every field it does not name. Equality compares all
 * fields.
 */
data class DecomposeUiState(
    val phase: DecomposePhase = DecomposePhase.SELECTING,
    val isProcessing: Boolean = false,
    val isPreparingManualAlignment: Boolean = false,
    val isAutoAligning: Boolean = false,
    val previewBitmap: Bitmap? = null,
    val processingImageSize: ProcessingImageSize? = null,
    val grid: ManualCropGridInfo? = null,
    val alignmentGrid: ManualCropGridInfo? = null,
    val isAutomaticAlignment: Boolean = false,
    val isAlignmentPrepared: Boolean = false,
    val calibrationColumn: Int = 0,
    val calibrationRow: Int = 0,
    val alignmentResetVersion: Int = 0,
    val crop: CropSelection = CropSelection(),
    val result: PatternDecompositionResult? = null,
    val blueprintBitmap: Bitmap? = null,
    val creationId: String = "",
    val workUrl: String = "",
    val beadUrl: String = "",
    val aiDismantleRemainTimes: Int? = null,
    val isAiProcessingComplete: Boolean = false,
    val aiSuccessAnalyticsId: Long? = null,
    val isManualFromAi: Boolean = false,
    val shouldHandleInsufficientPoints: Boolean = false,
    val messageRes: Int? = null,
    val messageText: String? = null,
)
