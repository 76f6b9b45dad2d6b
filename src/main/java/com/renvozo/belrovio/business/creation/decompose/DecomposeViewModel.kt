/*
 * Holds the decompose screen's UI state in one MutableStateFlow and offers small mutators that
 * each replace it through update and copy. prepareAlignment moves the screen into the ALIGN phase
 * and seeds a default grid and calibration position from alignTarget, but only when no alignment
 * grid exists yet. detectGrid tries three detectors on an RGBA raster in a fixed order: exact
 * pixel blocks, smoothly upscaled blocks, and edge-based line fitting. It keeps the first estimate
 * that succeeds and clamps its cell size. Companion helpers derive a calibration cell, fit a grid
 * along one axis and build a default grid from image size.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.decompose.PairDoubleComparator
import com.renvozo.belrovio.business.decompose.PixelGridAnalyzer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import pattern.model.PatternGridEstimate
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Being an AndroidViewModel, it keeps its state across configuration changes and frees the
 * blueprint bitmap held in state when it is cleared.
 */
class DecomposeViewModel(application: Application) : AndroidViewModel(application) {

    var albumAsset: AlbumAsset? = null

    /**
     * Every write goes through update, which reapplies the lambda to the latest value, so
     * concurrent mutators never overwrite each other's fields.
     */
    internal val mutableState = MutableStateFlow(DecomposeUiState())
    val state = mutableState.asStateFlow()

    var mediaStoreId: Long = 0L
    /**
     * prepareAlignment reads this raster to size a default grid and to place the calibration cell;
     * while it is null, no default is inferred.
     */
    var alignTarget: PatternRaster? = null

    /** Bumped for each AI blueprint, so its success is reported once. */
    var blueprintSequence = 0L

    fun resetPhase() {
        // Manual editing entered from an AI result returns to AI_RESULT; otherwise the screen goes
        // back to ENTRY. The flag is cleared either way.
        mutableState.update { state ->
            state.copy(
                phase = if (state.isManualFromAi) DecomposePhase.AI_RESULT else DecomposePhase.ENTRY,
                isManualFromAi = false,
            )
        }
    }

    /**
     * Example: with no alignment grid and a 1000x800 alignTarget, the default grid has cell size
     * 32, 31 columns and 25 rows. The calibration cell becomes column round(500/32 - 2.5) = 13 and
     * row round(400/32 - 2.5) = 10.
     */
    fun prepareAlignment() {
        // Read once outside update, so every retry of the update lambda sees the same raster.
        val sourceRaster = alignTarget
        mutableState.update { state ->
            val preservedGrid = state.alignmentGrid
            // Only fall back to a default grid when no alignment grid has been chosen yet.
            val inferredGrid = if (preservedGrid == null && sourceRaster != null) {
                defaultGridInfo(sourceRaster.width, sourceRaster.height)
            } else {
                null
            }
            // A calibration position is computed only for a freshly inferred grid; otherwise the
            // stored calibration column and row are kept.
            val inferredPosition = if (inferredGrid != null && sourceRaster != null) {
                calibrationPosition(sourceRaster, inferredGrid)
            } else {
                null
            }
            // Falls back in order: the kept alignment grid, then the new default, then the current
            // grid (used when alignTarget is null).
            val grid = state.alignmentGrid ?: inferredGrid ?: state.grid
            // A newly inferred grid resets the automatic-alignment and prepared flags to false;
            // otherwise both are carried over unchanged.
            state.copy(
                phase = DecomposePhase.ALIGN,
                isAutomaticAlignment = if (inferredGrid != null) false else state.isAutomaticAlignment,
                isAlignmentPrepared = if (inferredGrid == null) state.isAlignmentPrepared else false,
                alignmentGrid = grid,
                grid = grid,
                calibrationColumn = inferredPosition?.column ?: state.calibrationColumn,
                calibrationRow = inferredPosition?.row ?: state.calibrationRow,
            )
        }
    }

    fun setMessageResId(resId: Int?) {
        // Only the resource id changes; any messageText already set stays in state.
        mutableState.update { it.copy(messageRes = resId) }
    }

    /** A shown message is cleared, so the next one with the same text shows again. */
    fun consumeMessage() {
        mutableState.update { it.copy(messageRes = null, messageText = null) }
    }

    /** The points paywall has been offered for the last refused split. */
    fun consumeInsufficientPointsFailure() {
        mutableState.update { it.copy(shouldHandleInsufficientPoints = false) }
    }

    fun updateCrop(crop: CropSelection) {
        mutableState.update { it.copy(crop = crop) }
    }

    /** The AI splits the account has left today, as the business config last said; null unknown. */
    fun setAiDismantleRemainTimes(remainTimes: Int?) {
        mutableState.update { it.copy(aiDismantleRemainTimes = remainTimes) }
    }

    /** Clears the reported AI success unless a newer one has replaced it meanwhile. */
    fun clearAiSuccessAnalyticsIfUnchanged(analyticsId: Long) {
        mutableState.update { if (it.aiSuccessAnalyticsId == analyticsId) it.copy(aiSuccessAnalyticsId = null) else it }
    }

    override fun onCleared() {
        super.onCleared()
        // The takeIf skips a bitmap that is already recycled; the state still references the
        // bitmap afterwards.
        state.value.blueprintBitmap?.takeIf { !it.isRecycled }?.recycle()
    }

    /**
     * Returns null only when all three detectors fail. The cell size is clamped to between 1 and a
     * quarter of the shorter side, so a 100x60 raster allows at most 15.
     */
    fun detectGrid(rasterInput: PatternRaster): ManualCropGridInfo? {
        // Exact pixel blocks first, then smooth upscales, then edge-based line fitting.
        val estimate = detectNearestNeighborStructuredGrid(rasterInput)
            ?: detectUpscaledGrid(rasterInput)
            ?: detectUpscaledEdgeAlignedGrid(rasterInput)
            ?: return null

        return ManualCropGridInfo(
            originX = estimate.originX,
            originY = estimate.originY,
            cellSize = estimate.cellSize.coerceIn(1.0, min(rasterInput.width, rasterInput.height).toDouble() / GRID_MIN_COUNT_PER_AXIS),
            columns = estimate.columns,
            rows = estimate.rows,
        )
    }

    /**
     * Result of axisGrid: the offset of the first grid line along one axis and the number of cells
     * from it.
     */
    data class AxisGrid(val origin: Double, val count: Int)

    companion object {
        /**
         * Each detector accepts 4 to 256 cells per axis and rejects anything outside that range.
         */
        private const val GRID_MIN_COUNT_PER_AXIS = 4
        private const val GRID_MAX_COUNT_PER_AXIS = 256

        /**
         * Finds images made of exact square blocks. It records every column and row boundary where
         * RGB changes, derives one gap per axis, and accepts the grid only if nearly all cells are
         * flat in colour.
         */
        private fun detectNearestNeighborStructuredGrid(input: PatternRaster): PatternGridEstimate? {
            val rgba = input.rgba
            val width = input.width
            val height = input.height
            // require throws IllegalArgumentException on an empty image or on a buffer that is not
            // four bytes per pixel.
            require(width > 0 && height > 0) { "图片宽高必须大于 0" }
            require(rgba.size == width * height * 4) { "RGBA 数据长度与图片尺寸不匹配" }

            // Collects each x where column x differs from column x-1 in any row. Alpha is ignored,
            // and signed bytes compare equal exactly when their unsigned values do.
            val columnLines = arrayListOf<Int>()
            for (x in 1 until width) {
                var mergedColumn = true
                for (y in 0 until height) {
                    val left = (y * width + x - 1) * 4
                    val right = (y * width + x) * 4
                    if (rgba[left] != rgba[right] ||
                        rgba[left + 1] != rgba[right + 1] ||
                        rgba[left + 2] != rgba[right + 2]
                    ) {
                        mergedColumn = false
                        break
                    }
                }
                if (!mergedColumn) columnLines += x
            }

            // The same boundary scan for rows: each y whose row differs from row y-1 anywhere.
            val rowLines = arrayListOf<Int>()
            for (y in 1 until height) {
                var mergedRow = true
                for (x in 0 until width) {
                    val upper = ((y - 1) * width + x) * 4
                    val lower = (y * width + x) * 4
                    if (rgba[upper] != rgba[lower] ||
                        rgba[upper + 1] != rgba[lower + 1] ||
                        rgba[upper + 2] != rgba[lower + 2]
                    ) {
                        mergedRow = false
                        break
                    }
                }
                if (!mergedRow) rowLines += y
            }

            // PixelGridAnalyzer.gcdOfList reduces each axis's boundary positions, together with
            // the image size, to a single gap.
            val gapX = PixelGridAnalyzer.gcdOfList(columnLines, width)
            val gapY = PixelGridAnalyzer.gcdOfList(rowLines, height)
            // Cells must be square and at least 2 pixels wide, with the same gap on both axes.
            if (gapX < 2 || gapY < 2 || gapX != gapY) return null
            // The gap must tile the image exactly. For example, 64x48 with gap 8 gives 8 columns
            // and 6 rows.
            if (width % gapX != 0 || height % gapY != 0) return null

            val columns = width / gapX
            val rows = height / gapY
            if (columns !in GRID_MIN_COUNT_PER_AXIS..GRID_MAX_COUNT_PER_AXIS ||
                rows !in GRID_MIN_COUNT_PER_AXIS..GRID_MAX_COUNT_PER_AXIS
            ) {
                return null
            }

            // A cell counts as uniform when every RGB channel varies by at most 2 inside it. At
            // least 98% must be uniform, so 100 cells tolerate 2 outliers.
            var uniformCells = 0
            for (row in 0 until rows) {
                for (column in 0 until columns) {
                    var minRed = 255
                    var maxRed = 0
                    var minGreen = 255
                    var maxGreen = 0
                    var minBlue = 255
                    var maxBlue = 0
                    for (dy in 0 until gapY) {
                        for (dx in 0 until gapX) {
                            val pixel = ((row * gapY + dy) * width + column * gapX + dx) * 4
                            // The mask with 0xFF turns the signed byte into the range 0 to 255.
                            val red = rgba[pixel].toInt() and 0xFF
                            val green = rgba[pixel + 1].toInt() and 0xFF
                            val blue = rgba[pixel + 2].toInt() and 0xFF
                            minRed = minOf(minRed, red)
                            maxRed = maxOf(maxRed, red)
                            minGreen = minOf(minGreen, green)
                            maxGreen = maxOf(maxGreen, green)
                            minBlue = minOf(minBlue, blue)
                            maxBlue = maxOf(maxBlue, blue)
                        }
                    }
                    if (maxRed - minRed <= 2 &&
                        maxGreen - minGreen <= 2 &&
                        maxBlue - minBlue <= 2
                    ) {
                        uniformCells++
                    }
                }
            }
            if (uniformCells.toDouble() / (rows * columns).toDouble() < 0.98) return null

            // The origin is 0 because the blocks start at the image corner.
            return PatternGridEstimate(
                originX = 0.0,
                originY = 0.0,
                cellSize = gapX.toDouble(),
                columns = columns,
                rows = rows,
            )
        }

        /**
         * Handles blurred or smoothly scaled blocks. Edge-difference profiles per axis are fitted
         * to a pitch and phase by PixelGridAnalyzer; a failed fit on either axis returns null.
         */
        private fun detectUpscaledGrid(input: PatternRaster): PatternGridEstimate? {
            val edgeX = PixelGridAnalyzer.fitCompressedPixelAxis(
                profile = PixelGridAnalyzer.computeEdgeDiff(input.rgba, input.width, input.height, true),
                size = input.width,
            ) ?: return null
            val pitchX = edgeX.pitch
            val edgeY = PixelGridAnalyzer.fitCompressedPixelAxis(
                profile = PixelGridAnalyzer.computeEdgeDiff(input.rgba, input.width, input.height, false),
                size = input.height,
            ) ?: return null
            val pitchY = edgeY.pitch
            // Relative pitch difference must be at most 5%: 10.0 against 10.4 gives about 0.038
            // and passes, while 10 against 11 gives about 0.091 and fails.
            if (abs(pitchX - pitchY) / maxOf(pitchX, pitchY) > 0.05) return null

            // One averaged pitch serves both axes, so the cells are square.
            val pitch = (pitchX + pitchY) / 2.0
            val xLines = PixelGridAnalyzer.generateGridPositions(input.width, pitch, edgeX.phase)
            val yLines = PixelGridAnalyzer.generateGridPositions(input.height, pitch, edgeY.phase)
            // The generated positions include the closing line, so the cell count is one less than
            // the number of lines.
            val columns = xLines.size - 1
            val rows = yLines.size - 1
            if (columns !in GRID_MIN_COUNT_PER_AXIS..GRID_MAX_COUNT_PER_AXIS ||
                rows !in GRID_MIN_COUNT_PER_AXIS..GRID_MAX_COUNT_PER_AXIS
            ) {
                return null
            }

            var checkedCells = 0
            var uniformCells = 0
            // Only a window of ±30% of the pitch around each cell centre is sampled, leaving out
            // the blurred borders. With pitch 10 and centre 15, rows 12 up to 18 are read, a width
            // of 6 against a minimum of 4.8.
            val checkRadius = pitch * 0.30
            for (row in 0 until yLines.size - 1) {
                val sampleY = (yLines[row] + yLines[row + 1]) / 2.0
                val startY = max(0, ceil(sampleY - checkRadius).toInt())
                val endY = min(input.height, floor(sampleY + checkRadius).toInt())
                // A window cut by the image edge to under 48% of the pitch is skipped and left out
                // of the counts.
                if ((endY - startY).toDouble() < pitch * 0.48) continue
                for (column in 0 until xLines.size - 1) {
                    val sampleX = (xLines[column] + xLines[column + 1]) / 2.0
                    val startX = max(0, ceil(sampleX - checkRadius).toInt())
                    val endX = min(input.width, floor(sampleX + checkRadius).toInt())
                    if ((endX - startX).toDouble() < pitch * 0.48) continue

                    var minRed = 255
                    var maxRed = 0
                    var minGreen = 255
                    var maxGreen = 0
                    var minBlue = 255
                    var maxBlue = 0
                    for (y in startY until endY) {
                        for (x in startX until endX) {
                            val pixel = (y * input.width + x) * 4
                            val red = input.rgba[pixel].toInt() and 0xFF
                            val green = input.rgba[pixel + 1].toInt() and 0xFF
                            val blue = input.rgba[pixel + 2].toInt() and 0xFF
                            minRed = minOf(minRed, red)
                            maxRed = maxOf(maxRed, red)
                            minGreen = minOf(minGreen, green)
                            maxGreen = maxOf(maxGreen, green)
                            minBlue = minOf(minBlue, blue)
                            maxBlue = maxOf(maxBlue, blue)
                        }
                    }
                    checkedCells++
                    val spread = maxOf(maxRed - minRed, maxGreen - minGreen, maxBlue - minBlue).toDouble()
                    if (spread <= 24.0) uniformCells++
                }
            }
            // With fewer than 16 checked cells the ratio is forced to 0, so detection fails;
            // otherwise at least 90% of windows must be uniform.
            val uniformRatio = if (checkedCells < 16) 0.0 else uniformCells.toDouble() / checkedCells.toDouble()
            if (uniformRatio < 0.90) return null

            // The origin is the first generated line, which may be offset from the image edge.
            return PatternGridEstimate(
                originX = xLines.first(),
                originY = yLines.first(),
                cellSize = pitch,
                columns = columns,
                rows = rows,
            )
        }

        /**
         * Fits grid lines from edge masks when the blocks are not exact. It works on a copy of at
         * most 2048 pixels on the long side, scores candidate pitches from both axes, solves line
         * sets per pitch and passes the best one through a quality gate before scaling back.
         */
        private fun detectUpscaledEdgeAlignedGrid(sourceInput: PatternRaster): PatternGridEstimate? {
            val edgeLongSide = 2048.0
            // Example: 4096x3072 gives a factor of 0.5 and a working size of 2048x1536; smaller
            // images are used as they are.
            val scaleFactor = min(1.0, edgeLongSide / maxOf(sourceInput.width, sourceInput.height))
            val width: Int
            val height: Int
            val rgba: ByteArray
            if (scaleFactor < 1.0) {
                // Bilinear downscale so the longer side is at most 2048 pixels.
                val newW = max(1, (sourceInput.width * scaleFactor).roundToInt())
                val newH = max(1, (sourceInput.height * scaleFactor).roundToInt())
                val newRgba = ByteArray(newW * newH * 4)
                // The step maps the first and last output pixels onto the first and last source
                // pixels. For 4096 to 2048 it is 4095/2047, about 2.0005.
                val dx = if (newW > 1) (sourceInput.width - 1).toDouble() / (newW - 1) else 0.0
                val dy = if (newH > 1) (sourceInput.height - 1).toDouble() / (newH - 1) else 0.0
                for (y in 0 until newH) {
                    val sy = y * dy
                    // x1 and y1 are clamped, so the last row and column reuse their own pixel; the
                    // weights come from the fractional source position.
                    val y0 = floor(sy).toInt().coerceIn(0, sourceInput.height - 1)
                    val y1 = min(sourceInput.height - 1, y0 + 1)
                    val wy = sy - y0
                    for (x in 0 until newW) {
                        val sx = x * dx
                        val x0 = floor(sx).toInt().coerceIn(0, sourceInput.width - 1)
                        val x1 = min(sourceInput.width - 1, x0 + 1)
                        val wx = sx - x0
                        val outIdx = (y * newW + x) * 4
                        for (c in 0 until 4) {
                            val topLeft = sourceInput.rgba[(y0 * sourceInput.width + x0) * 4 + c].toInt() and 0xFF
                            val topRight = sourceInput.rgba[(y0 * sourceInput.width + x1) * 4 + c].toInt() and 0xFF
                            val bottomLeft = sourceInput.rgba[(y1 * sourceInput.width + x0) * 4 + c].toInt() and 0xFF
                            val bottomRight = sourceInput.rgba[(y1 * sourceInput.width + x1) * 4 + c].toInt() and 0xFF
                            val top = topRight * wx + topLeft * (1 - wx)
                            val bottom = bottomRight * wx + bottomLeft * (1 - wx)
                            // All four channels, alpha included, are blended and rounded back into
                            // the byte range.
                            newRgba[outIdx + c] = (bottom * wy + (1 - wy) * top).roundToInt().coerceIn(0, 255).toByte()
                        }
                    }
                }
                width = newW
                height = newH
                rgba = newRgba
            } else {
                width = sourceInput.width
                height = sourceInput.height
                rgba = sourceInput.rgba
            }

            // Masks built with the true orientation feed the x axis and those built with false
            // feed the y axis.
            val (baseRows, gradRows) = PixelGridAnalyzer.buildMasks(rgba, width, height, true)
            val (baseCols, gradCols) = PixelGridAnalyzer.buildMasks(rgba, width, height, false)
            val baseX = baseRows
            val gradX = gradRows
            val baseY = baseCols
            val gradY = gradCols

            val candidatesX = PixelGridAnalyzer.estimatePitchCandidates(baseX, gradX)
            val candidatesY = PixelGridAnalyzer.estimatePitchCandidates(baseY, gradY)
            if (candidatesX.isEmpty() || candidatesY.isEmpty()) return null

            // Every x candidate is paired with every y candidate within 8%. The pair's pitch is
            // their mean and its score is the sum minus the relative difference: (10, 0.6) with
            // (10.5, 0.5) gives pitch 10.25 and score about 1.052.
            val combined = mutableListOf<Pair<Double, Double>>()
            for ((pitchX, scoreX) in candidatesX) {
                for ((pitchY, scoreY) in candidatesY) {
                    val ratioDiff = abs(pitchX - pitchY) / max(pitchX, pitchY)
                    if (ratioDiff <= 0.08) {
                        val combinedPitch = (pitchX + pitchY) / 2
                        val combinedScore = scoreX + scoreY - ratioDiff
                        combined.add(Pair(combinedPitch, combinedScore))
                    }
                }
            }
            if (combined.isEmpty()) return null

            // The ordering from PairDoubleComparator decides which of several near-equal pitches
            // survives and which twelve are tried.
            if (combined.size > 1) combined.sortWith(PairDoubleComparator())
            // A pitch within 2.5% of one already kept is dropped: after 10.0, 10.2 is dropped and
            // 10.3 is kept. At most 12 pitches are kept.
            val uniquePitches = mutableListOf<Double>()
            for ((p, _) in combined) {
                var duplicate = false
                if (uniquePitches.isNotEmpty()) {
                    for (ref in uniquePitches) {
                        if (abs(p - ref) / ref <= 0.025) {
                            duplicate = true
                            break
                        }
                    }
                }
                if (!duplicate) uniquePitches.add(p)
                if (uniquePitches.size >= 12) break
            }

            var bestScore = Double.NEGATIVE_INFINITY
            var bestX: PixelGridAnalyzer.AxisSolution? = null
            var bestY: PixelGridAnalyzer.AxisSolution? = null
            // Each pitch is solved on both axes and skipped if either fails. The score is 0.25 ×
            // mean support + 0.008 per line on both axes + both confidences − 2 × relative pitch
            // difference. The first highest score wins.
            for (primary in uniquePitches) {
                val solutionX = PixelGridAnalyzer.solveAxis(baseX, primary, gradX) ?: continue
                val pitchX = solutionX.pitch
                val solutionY = PixelGridAnalyzer.solveAxis(baseY, primary, gradY) ?: continue
                val pitchY = solutionY.pitch
                val pitchDiff = abs(pitchX - pitchY) / max(pitchX, pitchY)
                val score = (
                    0.25 * ((solutionX.supportRatio + solutionY.supportRatio) / 2) +
                        ((solutionY.lineCount + solutionX.lineCount) * 0.008 +
                            (solutionX.confidence + solutionY.confidence)) -
                        pitchDiff * 2.0
                    )
                if (score > bestScore) {
                    bestScore = score
                    bestX = solutionX
                    bestY = solutionY
                }
            }

            // Null when no kept pitch could be solved on both axes.
            if (bestX == null) return null
            val xLinesFinal = bestX.lines
            val supportX = bestX.supportRatio
            val pitchX = bestX.pitch
            if (bestY == null) return null
            val yLinesFinal = bestY.lines
            val supportY = bestY.supportRatio
            val pitchY = bestY.pitch
            val pitchMismatch = abs(pitchX - pitchY) / max(pitchX, pitchY)
            val spacingScore = (bestX.spacingScore + bestY.spacingScore) / 2
            // Drift falls linearly from 1 at equal pitches to 0 at a 5% mismatch; a 2% mismatch
            // gives 0.6 and adds 0.12 to the score.
            val drift = max(0.0, 1.0 - pitchMismatch / 0.05)
            val hierarchyScore = (bestX.hierarchyScore + bestY.hierarchyScore) / 2
            val hierarchyBoost = hierarchyScore * 0.1
            val driftScore = drift * 0.2
            val spacingPart = spacingScore * 0.3
            val supportPart = (supportX + supportY) / 2 * 0.4
            // Weights: support 0.4, spacing 0.3, drift 0.2, hierarchy 0.1.
            val orientationScore = supportPart + spacingPart + driftScore + hierarchyBoost

            // Rejects the result for fewer than 4 lines on either axis, a pitch mismatch over 5%,
            // support under 60% on either axis, a 95th-percentile spacing residual over 0.18, or a
            // combined score under 0.70.
            if (bestX.lineCount < 4 || bestY.lineCount < 4 ||
                pitchMismatch > 0.05 ||
                min(supportX, supportY) < 0.60 ||
                max(bestX.spacingResidualP95, bestY.spacingResidualP95) > 0.18 ||
                orientationScore < 0.70
            ) {
                return null
            }

            // The per-axis pitches refined from the chosen lines are averaged into one cell size,
            // and that size also fixes each axis origin through medianLineOffset.
            val slopeX = PixelGridAnalyzer.estimatePitch(xLinesFinal, pitchX)
            val slopeY = PixelGridAnalyzer.estimatePitch(yLinesFinal, pitchY)
            val slope = (slopeX + slopeY) / 2.0

            val scoreResult = PatternGridEstimate(
                originX = PixelGridAnalyzer.medianLineOffset(xLinesFinal, slope),
                originY = PixelGridAnalyzer.medianLineOffset(yLinesFinal, slope),
                cellSize = slope,
                columns = bestX.lineCount,
                rows = bestY.lineCount,
            )

            // Map the estimate back to the original image scale.
            return if (scaleFactor < 1.0) {
                // Example: with a factor of 0.5, an origin of 12.3 becomes 24.6 and a cell of 10
                // becomes 20; counts stay unchanged.
                val invertedScale = 1.0 / scaleFactor
                PatternGridEstimate(
                    originX = scoreResult.originX * invertedScale,
                    originY = scoreResult.originY * invertedScale,
                    cellSize = scoreResult.cellSize * invertedScale,
                    columns = scoreResult.columns,
                    rows = scoreResult.rows,
                )
            } else {
                scoreResult
            }
        }

        /**
         * Takes the cell under the image centre and steps back 2.5 cells on each axis. For
         * 640x480, origin 0 and cell 20: column 320/20 - 2.5 = 13.5 rounds to 14, and row 9.5
         * rounds to 10, since roundToInt rounds halves upward.
         */
        fun calibrationPosition(raster: PatternRaster, grid: ManualCropGridInfo): CalibrationPosition {
            val cellSize = grid.cellSize
            val centerColumn = (raster.width / 2.0 - grid.originX) / cellSize - 2.5
            val centerRow = (raster.height / 2.0 - grid.originY) / cellSize - 2.5
            return CalibrationPosition(
                column = centerColumn.roundToInt(),
                row = centerRow.roundToInt(),
            )
        }

        fun axisGrid(length: Int, origin: Double, cellSize: Double): AxisGrid {
            // Brings any origin, negative included, into [0, cellSize): -3 with cell 10 becomes 7.
            val rawOrigin = ((origin % cellSize) + cellSize) % cellSize
            // Counts whole cells after the origin, at least one.
            var count = maxOf(1, floor((length.toDouble() - rawOrigin) / cellSize).toInt())
            var gridOrigin = rawOrigin
            val incompleteEdge = cellSize * 0.85
            // An origin at or beyond 85% of a cell gets a partial leading cell. Length 100, origin
            // 9, cell 10: count 9, then origin -1 and count 10.
            if (gridOrigin >= incompleteEdge) {
                gridOrigin -= cellSize
                count++
            }
            // A trailing gap of at least 85% of a cell also counts: length 100, origin 1, cell 10
            // leaves 9 pixels after 9 cells, giving 10.
            if (length.toDouble() - (gridOrigin + count * cellSize) >= incompleteEdge) {
                count++
            }
            return AxisGrid(gridOrigin, count)
        }

        fun defaultGridInfo(width: Int, height: Int): ManualCropGridInfo {
            // The cell is a sixteenth of the shorter side, capped at 32 and at least 8. For
            // 200x100, 6.25 rises to 8, giving 25 columns and 12 rows.
            val cellSize = min(32.0, min(width, height) / 16.0).let { if (it < 8.0) 8.0 else it }
            val columns = floor(width.toDouble() / cellSize).toInt().coerceIn(1, 256)
            val rows = floor(height.toDouble() / cellSize).toInt().coerceIn(1, 256)
            // cellSize is already at least 8, so the step always equals it.
            val step = max(cellSize, 0.001)
            // Both origins evaluate to 0.0 for any size, because max(0.0, width - step) is never
            // negative.
            val originX = min(max(0.0, 0.0), max(0.0, width - step))
            val originY = min(max(0.0, 0.0), max(0.0, height - step))
            // Visible counts never exceed the clamped columns or rows and are at least 1.
            val visibleColumns = min(columns, floor((width - originX) / step).toInt().coerceAtLeast(1))
            val visibleRows = min(rows, floor((height - originY) / step).toInt().coerceAtLeast(1))
            return ManualCropGridInfo(
                originX = originX,
                originY = originY,
                cellSize = step,
                columns = visibleColumns,
                rows = visibleRows,
            )
        }
    }
}
