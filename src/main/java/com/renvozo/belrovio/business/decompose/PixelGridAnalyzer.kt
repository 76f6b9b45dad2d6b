/*
 * Reduces an RGBA image (four bytes per pixel, row-major, fourth byte ignored) to one-dimensional
 * line-evidence profiles along one axis and recovers a periodic grid of line positions from them.
 * buildMasks classifies pixels by color and edge strength, cleans the masks with axis-aligned
 * erosion and dilation, projects them to per-column or per-row fractions and blends them into two
 * smoothed profiles in [0, 1]. estimatePitchCandidates ranks pitches from the autocorrelation of
 * two such profiles, solveAxis chains peak bands spaced by a given pitch through a ten-step phase
 * cycle, and fitCompressedPixelAxis sweeps periods over a peak profile such as the one
 * computeEdgeDiff returns. No function keeps state between calls; the remaining functions are
 * shared numeric helpers.
 */
package com.renvozo.belrovio.business.decompose

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Stateless holder of the analysis functions; callers pass every image, profile and pitch
 * explicitly.
 */
object PixelGridAnalyzer {

    /**
     * One detected line band in a profile: center is the squared-excess-weighted centroid of the
     * window, start and end span the samples above the band threshold, width is that span plus one
     * (at least 1), evidence is the window's peak height and guideEvidence is the guide profile
     * interpolated at the center.
     */
    data class LineBand(
        val center: Double,
        val start: Double,
        val end: Double,
        val width: Double,
        val evidence: Double,
        val guideEvidence: Double,
    )

    /**
     * Result of fitCompressedPixelAxis: pitch and phase come from the weighted line fit, with
     * phase reduced into [0, pitch); score and supportRatio come from the best period of the
     * sweep, and residualP95 is in profile units (pixels).
     */
    data class CompressedPixelAxisFit(
        val pitch: Double,
        val phase: Double,
        val score: Double,
        val supportRatio: Double,
        val residualP95: Double,
    )

    /**
     * Result of solveAxis: lines holds band centers plus positions interpolated across skipped
     * steps, in ascending order, and pitch is the median gap between consecutive lines.
     */
    data class AxisSolution(
        val lines: ArrayList<Double>,
        val pitch: Double,
        val supportRatio: Double,
        val spacingResidualP95: Double,
        val spacingScore: Double,
        val hierarchyScore: Double,
        val confidence: Double,
    ) {
        /**
         * Counts intervals between lines, so five lines give 4; an empty list gives 0 instead of
         * -1.
         */
        val lineCount: Int
            get() = max(0, lines.size - 1)
    }

    /**
     * Normalized autocorrelation of the part of the signal above its 55th percentile, so the flat
     * background contributes nothing. Each lag divides the overlap's cross term by the geometric
     * mean of the two overlap energies; because all centered values are non-negative, results lie
     * in [0, 1]. Index 0 is left at 0, and lags with no overlap (lag >= size) stay 0.
     */
    fun autocorrelation(values: DoubleArray, maxLag: Int): DoubleArray {
        val baseline = percentile(55.0, values)
        val length = values.size
        val centered = DoubleArray(length)
        for (index in 0 until length) {
            centered[index] = max(values[index] - baseline, 0.0)
        }
        val result = DoubleArray(maxLag + 1)
        var energy = 0.0
        for (index in 0 until length) {
            val value = centered[index]
            energy += value * value
        }
        // A signal with no energy above the baseline, such as a constant one, returns all zeros.
        if (!(energy <= 1e-10)) {
            for (lag in 1..maxLag) {
                val count = length - lag
                var leftEnergy = 0.0
                var rightEnergy = 0.0
                var cross = 0.0
                for (index in 0 until count) {
                    val left = centered[index]
                    val right = centered[index + lag]
                    cross = left * right + cross
                    leftEnergy = left * left + leftEnergy
                    rightEnergy = right * right + rightEnergy
                }
                val norm = sqrt(leftEnergy * rightEnergy)
                // An overlap whose left or right part is entirely zero has no defined correlation
                // and keeps 0.
                if (norm > 0.0) {
                    result[lag] = cross / norm
                }
            }
        }
        return result
    }

    /**
     * Returns a primary and a fallback guide profile indexed along the tangent axis: with
     * horizontal true there is one value per column, otherwise one per row. Primary weights the
     * background-contrast profile at 0.60, the Sobel-edge profile at 0.25 and the colored-guide
     * profile at 0.15; fallback uses only the colored-guide (0.75) and edge (0.25) profiles.
     * pixels must hold at least width * height * 4 bytes.
     */
    fun buildMasks(pixels: ByteArray, width: Int, height: Int, horizontal: Boolean): Pair<DoubleArray, DoubleArray> {
        val pixelCount = width * height
        val brightness = FloatArray(pixelCount)
        val bgMaskRaw = BooleanArray(pixelCount)
        val gridMaskRaw = BooleanArray(pixelCount)
        val guideMaskRaw = BooleanArray(pixelCount)
        val hybridMask = ByteArray(pixelCount)

        for (i in 0 until pixelCount) {
            val offset = i * 4
            val r = pixels[offset].toInt() and 0xFF
            val g = pixels[offset + 1].toInt() and 0xFF
            val b = pixels[offset + 2].toInt() and 0xFF
            val maxChannel = max(r, max(g, b)).toFloat()
            val minChannel = min(r, min(g, b)).toFloat()
            val chroma = maxChannel - minChannel
            // Standard BT.601 luma weights; luma feeds both the masks below and the Sobel and blur
            // passes.
            val luma = 0.299f * r + 0.587f * g + 0.114f * b
            val saturation = if (maxChannel <= 0f) 0f else chroma / maxChannel
            brightness[i] = luma

            // Light low-chroma pixels, luma 135 to 252 with channel spread at most 42.
            val neutralPaper = luma >= 135f && luma <= 252f && chroma <= 42f
            // Blue-leaning pixels: blue exceeds red by 8 and green by 5, with a little saturation.
            val cyanGuide =
                luma >= 120f &&
                        luma <= 252f &&
                        (b - r) >= 8f &&
                        (b - g) >= 5f &&
                        saturation >= 0.035f
            // Warm pixels: red and green both exceed blue (by 45 and 15) with saturation of at
            // least 0.18.
            val warmGuide =
                luma >= 95f &&
                        luma <= 245f &&
                        (r - b) >= 45f &&
                        (g - b) >= 15f &&
                        saturation >= 0.18f

            bgMaskRaw[i] = neutralPaper
            gridMaskRaw[i] = cyanGuide
            guideMaskRaw[i] = warmGuide
            // Pixels that match either colored guide class feed the gridMask pipeline below.
            hybridMask[i] = if (cyanGuide || warmGuide) 1 else 0
        }

        val gradientField: FloatArray
        // Morphology kernels only extend across the line direction; the other extent stays 1
        val bgKernelX: Int
        val bgKernelY: Int
        val guideKernelX: Int
        val guideKernelY: Int
        val hybridKernelX: Int
        val hybridKernelY: Int
        // tangentLength is the profile length; normalLength is the axis summed over and sets the
        // kernel sizes.
        val tangentLength = if (horizontal) width else height
        val normalLength = if (horizontal) height else width

        if (horizontal) {
            gradientField = boxBlur(brightness, width, height, 9, true)
            // Kernels scale with the image: for normalLength 1000 this gives 9, 6 and 5 samples.
            // Even extents are halved into radii, so an extent of 6 covers 7 samples.
            bgKernelY = max(7, (normalLength * 0.009).roundToInt())
            guideKernelY = max(3, (normalLength * 0.006).roundToInt())
            hybridKernelY = max(5, (normalLength * 0.005).roundToInt())
            bgKernelX = 1
            guideKernelX = 1
            hybridKernelX = 1
        } else {
            gradientField = boxBlur(brightness, width, height, 9, false)
            bgKernelX = max(7, (normalLength * 0.009).roundToInt())
            guideKernelX = max(3, (normalLength * 0.006).roundToInt())
            hybridKernelX = max(5, (normalLength * 0.005).roundToInt())
            bgKernelY = 1
            guideKernelY = 1
            hybridKernelY = 1
        }
        // Marks pixels that differ by at least 2.5 luma from the 9-sample blur along the tangent
        // and fall into any of the three color classes, so flat areas drop out.
        val protectedMask = ByteArray(pixelCount)
        for (i in 0 until pixelCount) {
            protectedMask[i] = if (abs(brightness[i] - gradientField[i]) >= 2.5f && (bgMaskRaw[i] || gridMaskRaw[i] || guideMaskRaw[i])) 1 else 0
        }

        // Erosion followed by dilation with the same kernel keeps only runs at least bgKernel long
        // across the line direction, removing isolated specks.
        val protectedRuns = dilate(
            erode(protectedMask, width, height, bgKernelX, bgKernelY),
            width, height, bgKernelX, bgKernelY
        )
        // Closing with the guide kernel bridges small gaps in the colored mask, then opening with
        // the hybrid kernel removes runs shorter than that kernel.
        val gridMask = dilate(
            erode(
                erode(
                    dilate(hybridMask, width, height, guideKernelX, guideKernelY),
                    width, height, guideKernelX, guideKernelY
                ),
                width, height, hybridKernelX, hybridKernelY
            ),
            width, height, hybridKernelX, hybridKernelY
        )
        val sobel = sobelMagnitude(brightness, width, height, horizontal)
        // Keeps roughly the strongest 18 percent of gradient pixels, but never those below 4.
        val sobelThreshold = max(4.0, percentile(82.0, sobel))
        val orientationMaskRaw = ByteArray(pixelCount)
        for (i in 0 until pixelCount) {
            orientationMaskRaw[i] = if (sobel[i] >= sobelThreshold) 1 else 0
        }
        val orientationMask = dilate(
            erode(orientationMaskRaw, width, height, bgKernelX, bgKernelY),
            width, height, bgKernelX, bgKernelY
        )
        val bgProfile = projectMask(protectedRuns, width, height, horizontal)
        val orientationProfile = projectMask(orientationMask, width, height, horizontal)
        val gridProfile = projectMask(gridMask, width, height, horizontal)
        // Subtracts a small noise floor from the mask fractions: 6 / normalLength, but at least
        // 0.003; for a 1000-pixel normal axis that is 0.006.
        val profileBaseline = max(6.0 / max(1, normalLength).toDouble(), 0.003)

        for (i in bgProfile.indices) {
            bgProfile[i] = max(0.0, bgProfile[i] - profileBaseline)
            orientationProfile[i] = max(0.0, orientationProfile[i] - profileBaseline)
            gridProfile[i] = max(0.0, gridProfile[i] - profileBaseline)
        }

        val normalizedBackground = normalize(bgProfile)
        val normalizedOrientation = normalize(orientationProfile)
        val normalizedGrid = normalize(gridProfile)
        val guidePrimary = DoubleArray(tangentLength) { index ->
            (normalizedBackground[index] * 0.60 + normalizedOrientation[index] * 0.25 + normalizedGrid[index] * 0.15).coerceIn(
                0.0,
                1.0
            )
        }
        val guideFallback = DoubleArray(tangentLength) { index ->
            (normalizedGrid[index] * 0.75 + normalizedOrientation[index] * 0.25).coerceIn(0.0, 1.0)
        }

        // Profiles of length 1 or 2 are left unsmoothed; the clamps below then act on the blended
        // arrays directly.
        val smoothGuidePrimary = if (tangentLength > 2) smooth(guidePrimary) else guidePrimary
        val smoothGuideFallback = if (tangentLength > 2) smooth(guideFallback) else guideFallback
        return Pair(smoothGuidePrimary.also { smoothed -> smoothed.indices.forEach { smoothed[it] = smoothed[it].coerceIn(0.0, 1.0) } },
            smoothGuideFallback.also { smoothed -> smoothed.indices.forEach { smoothed[it] = smoothed[it].coerceIn(0.0, 1.0) } })
    }

    /**
     * Running-mean blur along rows (horizontal) or columns. The window covers radius / 2 samples
     * on each side and the sum is divided by radius, so an odd radius such as 9 gives a true mean
     * of 9 samples. Indices outside the image are clamped, which repeats edge pixels.
     */
    fun boxBlur(source: FloatArray, width: Int, height: Int, radius: Int, horizontal: Boolean): FloatArray {
        val result = FloatArray(source.size)
        val fperiod = radius / 2
        if (horizontal) {
            for (y in 0 until height) {
                var sum = 0f
                for (offset in -fperiod..fperiod) {
                    sum += source[y * width + offset.coerceIn(0, width - 1)]
                }
                result[y * width] = sum / radius.toFloat()
                for (x in 1 until width) {
                    // Slides the window by one: drops the sample that left at x - fperiod - 1 and
                    // adds the one entering at x + fperiod, keeping each step O(1).
                    val out = source[y * width + (x - fperiod - 1).coerceIn(0, width - 1)]
                    val inn = source[y * width + (x + fperiod).coerceIn(0, width - 1)]
                    sum += inn - out
                    result[y * width + x] = sum / radius.toFloat()
                }
            }
        } else {
            for (x in 0 until width) {
                var sum = 0f
                for (offset in -fperiod..fperiod) {
                    sum += source[offset.coerceIn(0, height - 1) * width + x]
                }
                result[x] = sum / radius.toFloat()

                for (y in 1 until height) {
                    val out = source[(y - fperiod - 1).coerceIn(0, height - 1) * width + x]
                    val inn = source[(y + fperiod).coerceIn(0, height - 1) * width + x]
                    sum += inn - out
                    result[y * width + x] = sum / radius.toFloat()
                }
            }
        }
        return result
    }

    /**
     * Binary dilation with a rectangular extentX by extentY window (radius extent / 2 each way): a
     * pixel becomes 1 if any in-bounds sample in its window is nonzero. Cost is O(width * height *
     * window area).
     */
    fun dilate(
        mask: ByteArray,
        width: Int,
        height: Int,
        extentX: Int,
        extentY: Int,
    ): ByteArray {
        val radiusX = extentX / 2
        val radiusY = extentY / 2
        val result = ByteArray(mask.size)

        for (y in 0 until height) {
            for (x in 0 until width) {
                var filled = false
                loop@ for (expandY in -radiusY..radiusY) {
                    for (expandX in -radiusX..radiusX) {
                        val sampleX = x + expandX
                        val sampleY = y + expandY
                        if (sampleX in 0 until width && sampleY in 0 until height && mask[sampleY * width + sampleX].toInt() != 0) {
                            filled = true
                            break@loop
                        }
                    }
                }
                result[y * width + x] = if (filled) 1 else 0
            }
        }
        return result
    }

    /**
     * Binary erosion with the same window as dilate: a pixel stays 1 only if every sample in its
     * window is in bounds and nonzero. Pixels within the radius of the border are therefore always
     * cleared, which the later dilation cannot restore.
     */
    fun erode(
        mask: ByteArray,
        width: Int,
        height: Int,
        extentX: Int,
        extentY: Int,
    ): ByteArray {
        val radiusX = extentX / 2
        val radiusY = extentY / 2
        val result = ByteArray(mask.size)

        for (y in 0 until height) {
            for (x in 0 until width) {
                var keep = true
                loop@ for (expandY in -radiusY..radiusY) {
                    for (expandX in -radiusX..radiusX) {
                        val sampleX = x + expandX
                        val sampleY = y + expandY
                        if (sampleX !in 0 until width || sampleY !in 0 until height || mask[sampleY * width + sampleX].toInt() == 0) {
                            keep = false
                            break@loop
                        }
                    }
                }
                result[y * width + x] = if (keep) 1 else 0
            }
        }
        return result
    }

    /**
     * Fraction of set pixels per column (horizontal, profile length width) or per row (profile
     * length height); 0/1 masks give values in [0, 1].
     */
    fun projectMask(mask: ByteArray, width: Int, height: Int, horizontal: Boolean): DoubleArray {
        if (horizontal) {
            val profile = DoubleArray(width)
            for (x in 0 until width) {
                var sum = 0.0
                for (y in 0 until height) {
                    sum += mask[y * width + x]
                }
                profile[x] = sum / height
            }
            return profile
        } else {

            val profile = DoubleArray(height)
            for (y in 0 until height) {

                var sum = 0.0
                val rowOffset = y * width
                for (x in 0 until width) {
                    sum += mask[rowOffset + x]
                }
                profile[y] = sum / width
            }
            return profile
        }
    }

    /**
     * Absolute 3x3 Sobel response with clamped borders: horizontal uses the x-derivative kernel,
     * which responds to changes between columns; otherwise the y-derivative kernel, which responds
     * to changes between rows.
     */
    fun sobelMagnitude(brightness: FloatArray, width: Int, height: Int, horizontal: Boolean): DoubleArray {
        val result = DoubleArray(brightness.size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val gradient: Float
                if (horizontal) {
                    var sum = -sampleClamped(brightness, height, width, x - 1, y - 1)
                    sum += sampleClamped(brightness, height, width, x + 1, y - 1)
                    sum += sampleClamped(brightness, height, width, x - 1, y) * -2f
                    sum += sampleClamped(brightness, height, width, x + 1, y) * 2f
                    sum += -sampleClamped(brightness, height, width, x - 1, y + 1)
                    sum += sampleClamped(brightness, height, width, x + 1, y + 1)
                    gradient = sum
                } else {
                    var sum = -sampleClamped(brightness, height, width, x - 1, y - 1) -
                            sampleClamped(brightness, height, width, x, y - 1) * 2f
                    sum -= sampleClamped(brightness, height, width, x + 1, y - 1)
                    sum += sampleClamped(brightness, height, width, x - 1, y + 1)
                    sum += sampleClamped(brightness, height, width, x, y + 1) * 2f
                    sum += sampleClamped(brightness, height, width, x + 1, y + 1)
                    gradient = sum
                }
                result[y * width + x] = abs(gradient).toDouble()
            }
        }
        return result
    }

    /**
     * height comes before width in the parameter list; coordinates are clamped into the image, so
     * out-of-range samples repeat the nearest edge pixel.
     */
    fun sampleClamped(values: FloatArray, height: Int, width: Int, x: Int, y: Int): Float {
        val rowOffset = y.coerceIn(0, height - 1) * width
        return values[x.coerceIn(0, width - 1) + rowOffset]
    }

    /**
     * Mean absolute RGB difference between each pair of adjacent columns (horizontal) or rows,
     * averaged over the other axis and three channels; entry i compares i with i + 1, giving size
     * - 1 entries, so a width of 1 yields an empty array.
     */
    fun computeEdgeDiff(pixels: ByteArray, width: Int, height: Int, horizontal: Boolean): DoubleArray {
        if (horizontal) {
            val result = DoubleArray(width - 1)
            for (x in 0 until width - 1) {
                var sum = 0.0
                for (y in 0 until height) {
                    val pixelOffset = (y * width + x) * 4
                    val neighbourOffset = (y * width + x + 1) * 4
                    sum += abs((pixels[pixelOffset].toInt() and 0xFF) - (pixels[neighbourOffset].toInt() and 0xFF)).toDouble()
                    sum += abs((pixels[pixelOffset + 1].toInt() and 0xFF) - (pixels[neighbourOffset + 1].toInt() and 0xFF)).toDouble()
                    sum += abs((pixels[pixelOffset + 2].toInt() and 0xFF) - (pixels[neighbourOffset + 2].toInt() and 0xFF)).toDouble()
                }
                result[x] = sum / (height * 3.0)
            }
            return result
        }

        val result = DoubleArray(height - 1)
        for (y in 0 until height - 1) {
            var sum = 0.0
            for (x in 0 until width) {
                val pixelOffset = (y * width + x) * 4
                val neighbourOffset = ((y + 1) * width + x) * 4
                sum += abs((pixels[pixelOffset].toInt() and 0xFF) - (pixels[neighbourOffset].toInt() and 0xFF)).toDouble()
                sum += abs((pixels[pixelOffset + 1].toInt() and 0xFF) - (pixels[neighbourOffset + 1].toInt() and 0xFF)).toDouble()
                sum += abs((pixels[pixelOffset + 2].toInt() and 0xFF) - (pixels[neighbourOffset + 2].toInt() and 0xFF)).toDouble()
            }
            result[y] = sum / (width * 3.0)
        }
        return result
    }

    /**
     * Maps the 45th percentile to 0 and the 99.5th to 1, clamping outside values, so about the
     * lower half of samples becomes 0 and rare outliers saturate. A profile whose two percentiles
     * nearly coincide maps to all zeros; an empty array is returned as is, not copied.
     */
    fun normalize(data: DoubleArray): DoubleArray {
        if (data.isEmpty()) return data
        val minimum = percentile(45.0, data)
        val maximum = percentile(99.5, data)
        if (maximum <= minimum + 1e-8) {
            return DoubleArray(data.size)
        }

        return DoubleArray(data.size) { index ->
            ((data[index] - minimum) / (maximum - minimum)).coerceIn(0.0, 1.0)
        }
    }

    /**
     * Three-tap 0.2/0.6/0.2 smoothing that repeats the end values, so index 0 becomes 0.8 * d0 +
     * 0.2 * d1.
     */
    fun smooth(data: DoubleArray): DoubleArray {
        val result = DoubleArray(data.size)
        for (index in data.indices) {
            val left = data[if (index > 0) index - 1 else index]
            val right = data[if (index + 1 < data.size) index + 1 else index]
            result[index] = left * 0.2 + data[index] * 0.6 + right * 0.2
        }
        return result
    }

    /**
     * Linear interpolation between closest ranks on a sorted copy; for five values and 90 the
     * position is 3.6, giving 0.4 * s[3] + 0.6 * s[4]. Empty input gives 0. Each call sorts,
     * costing O(n log n).
     */
    fun percentile(percent: Double, values: DoubleArray): Double {
        if (values.isEmpty()) return 0.0
        val sorted = values.sorted()
        if (sorted.size == 1) return sorted.first()
        val position = (percent / 100.0) * (sorted.size - 1)
        val lowerIndex = floor(position).toInt()
        val upperIndex = ceil(position).toInt()
        if (lowerIndex == upperIndex) {
            return sorted[lowerIndex]
        }

        val upperWeight = position - lowerIndex
        return sorted[lowerIndex] * (1.0 - upperWeight) + sorted[upperIndex] * upperWeight
    }

    /**
     * Mean of the two middle values for even sizes; empty input gives 0.
     */
    fun median(values: DoubleArray): Double {
        if (values.isEmpty()) return 0.0
        val sorted = values.sorted()
        return if (sorted.size % 2 == 0) {
            (sorted[sorted.size / 2 - 1] + sorted[sorted.size / 2]) / 2.0
        } else {
            sorted[sorted.size / 2]
        }
    }

    /**
     * Interior local maxima at least minHeight, where ties with a neighbor count, so both samples
     * of a plateau qualify. Candidates are accepted greedily from highest to lowest, skipping any
     * closer than minDistance to one already taken; the stable sort lets the leftmost of equal
     * heights win. The result is in acceptance order, not position order, and the first and last
     * samples can never be peaks.
     */
    fun findPeaks(values: DoubleArray, minDistance: Int, minHeight: Double): List<Int> {
        val candidates = ArrayList<Int>()
        for (index in 1 until values.size - 1) {
            val value = values[index]
            if (value >= minHeight && value >= values[index - 1] && value >= values[index + 1]) {
                candidates.add(index)
            }
        }

        val selected = ArrayList<Int>()
        for (candidate in candidates.sortedByDescending { values[it] }) {
            if (selected.none { abs(candidate - it) < minDistance }) {
                selected.add(candidate)
            }
        }
        return selected.toList()
    }

    /**
     * Reads the nearest index to a fractional position, returning 0 outside the array so
     * out-of-range lags add nothing to a score.
     */
    fun valueAt(position: Double, values: DoubleArray): Double {
        val index = position.roundToInt()
        if (index >= 0 && index < values.size) {
            return values[index]
        }
        return 0.0
    }

    /**
     * Returns up to 12 (pitch, score) pairs sorted by descending score, with pitches in [4, 128].
     * The lag limit is half the profile length, capped at 1280 so that ten times the largest pitch
     * can still be read; profiles shorter than 8 give no candidates.
     */
    fun estimatePitchCandidates(primary: DoubleArray, fallback: DoubleArray): List<Pair<Double, Double>> {
        val half = primary.size / 2
        val hierarchyScale = 10.0
        val maxLag = min(half, (128.0 * hierarchyScale).roundToInt())
        if (maxLag < 4.0) {
            return emptyList()
        }
        val primaryCorrelation = autocorrelation(primary, maxLag)
        val fallbackCorrelation = autocorrelation(fallback, maxLag)
        // Candidate pitches come from autocorrelation peaks and from distances between guide peaks,
        // each also taken as a 5x or 10x multiple of the pitch
        val candidates = ArrayList<Double>()
        for (correlation in listOf(primaryCorrelation, fallbackCorrelation)) {
            val lags = ArrayList<Int>()
            // The range stops before maxLag because each lag is compared with lag + 1.
            for (lag in 4.0.roundToInt() until maxLag) {
                val value = correlation[lag]
                if (value >= correlation[lag - 1] && value >= correlation[lag + 1]) {
                    lags.add(lag)
                }
            }
            lags.sortByDescending { correlation[it] }
            for (lag in lags.take(18)) {
                val distance = lag.toDouble()
                candidates.add(distance)
                candidates.add(distance / 5.0)
                candidates.add(distance / 10.0)
            }
        }
        // Guide peaks must reach 0.16 or the 92nd percentile of the fallback profile; each is
        // paired with up to its six following peaks.
        val guidePeaks = findPeaks(fallback, 3, max(0.16, percentile(92.0, fallback))).sorted()
        for (index in guidePeaks.indices) {
            val start = guidePeaks[index]
            val end = min(guidePeaks.size, index + 7)
            for (other in index + 1 until end) {
                val distance = (guidePeaks[other] - start).toDouble()
                candidates.add(distance)
                candidates.add(distance / 5.0)
                candidates.add(distance / 10.0)
            }
        }

        val scored = ArrayList<Pair<Double, Double>>()
        for (candidate in candidates) {
            // A candidate scores its own primary correlation plus weighted correlations at five
            // times (primary 0.35, fallback 0.55) and ten times (fallback 0.3) its value. For 12.4
            // the lookups are rounded to lags 12, 62 and 124; lags beyond maxLag read as 0.
            if (4.0 <= candidate && candidate <= 128.0) {
                val base = valueAt(candidate, primaryCorrelation)
                val fiveStep = 5 * candidate
                val withPrimary = valueAt(fiveStep, primaryCorrelation) * 0.35 + base
                val withFallback = valueAt(fiveStep, fallbackCorrelation) * 0.55 + withPrimary
                val score = valueAt(candidate * hierarchyScale, fallbackCorrelation) * 0.3 + withFallback
                if (!(score < 0.1)) {
                    scored.add(Pair(candidate, score))
                }
            }
        }
        scored.sortByDescending { it.second }

        val selected = ArrayList<Pair<Double, Double>>()
        for ((pitch, score) in scored) {
            // Drops any pitch within 3.5 percent of a better-scored one: after 20.0 is taken, 20.6
            // is rejected (3 percent) and 20.8 kept (4 percent). Repeated candidates collapse the
            // same way.
            if (selected.all { abs(pitch - it.first) / it.first > 0.035 }) {
                selected.add(Pair(pitch, score))
            }
            if (selected.size >= 12) {
                break
            }
        }
        return selected
    }

    /**
     * Expects a profile of edge strengths over an axis of size pixels and returns null unless a
     * regular period explains the strong peaks. The threshold is the largest of the 90th
     * percentile, six times the median and 1.5. A peak must be the maximum of its five-sample
     * window; it is stored at index + 1, which for a computeEdgeDiff profile is the pixel after
     * the compared pair.
     */
    fun fitCompressedPixelAxis(profile: DoubleArray, size: Int): CompressedPixelAxisFit? {
        if (profile.size < 5) return null
        val threshold = max(percentile(90.0, profile), max(median(profile) * 6.0, 1.5))
        val positions = ArrayList<Double>()
        val strengths = ArrayList<Double>()
        for (index in 2 until profile.size - 2) {
            val value = profile[index]
            var localMax = profile[index - 2]
            for (offset in -1 until 3) {
                localMax = max(localMax, profile[index + offset])
            }
            if (value >= threshold && value >= localMax) {
                positions.add((index + 1).toDouble())
                strengths.add(value)
            }
        }
        if (positions.size < 4) return null

        val length = size.toDouble()
        // Periods run from max(4, size / 256) to min(128, size / 4) in 0.1 steps; a size below 16
        // leaves the range empty and the result null.
        var period = max(4.0, length / 256.0)
        val maxPeriod = min(128.0, length / 4.0)
        var bestPitch = 0.0
        var bestPhase = 0.0
        var bestSupport = 0.0
        var bestScore = Double.NEGATIVE_INFINITY
        // Sweep candidate periods; each is scored by the phase coherence of the edge peaks
        // and by how many predicted lines land on a strong peak
        while (period <= maxPeriod + 0.05 + 1e-9) {
            var sinSum = 0.0
            var cosSum = 0.0
            var weightSum = 0.0
            for (index in positions.indices) {
                val angle = positions[index] / period * (2.0 * PI)
                val weight = strengths[index]
                cosSum = cos(angle) * weight + cosSum
                sinSum = sin(angle) * weight + sinSum
                weightSum += weight
            }
            // Coherence is the length of the strength-weighted mean of each peak's angle around
            // the period, in [0, 1]; peaks at 13, 23, 33 and 43 with period 10 share one angle and
            // give 1, and the mean angle maps back to phase 3.
            val coherence = hypot(cosSum, sinSum) / weightSum
            var angle = atan2(sinSum, cosSum) % (2.0 * PI)
            if (angle < 0.0) {
                angle += 2.0 * PI
            }
            val phase = angle * period / (2.0 * PI)
            // first and last bound the line indices whose predicted positions fall within 1 to
            // size - 1; with phase 3, period 10 and size 50 they are 0 and 4, predicting lines at
            // 3 through 43.
            val first = ceil((1.0 - phase) / period).toInt()
            val last = floor((length - 1.0 - phase) / period).toInt()
            if (last < first) {
                period += 0.1
                continue
            }
            val lineCount = last - first + 1
            var hits = 0
            var strengthSum = 0.0
            for (line in first..last) {
                val center = round(line * period + phase).toInt()
                var peak = 0.0
                // Each predicted line looks for the maximum over samples center - 3 through center
                // + 1.
                for (sample in max(0, center - 3) until min(profile.size, center + 2)) {
                    peak = max(peak, profile[sample])
                }
                if (peak >= threshold) {
                    hits++
                }
                // Strength per line is capped at twice the threshold, so one huge peak cannot
                // carry the average.
                strengthSum = min(2.0, peak / threshold) + strengthSum
            }
            val support = hits / lineCount.toDouble()
            // The score blends mean capped strength (0.15, halved to [0, 1]), support (0.4) and
            // coherence (0.45), so it cannot exceed 1.
            val score = strengthSum / lineCount.toDouble() / 2.0 * 0.15 + (0.4 * support + coherence * 0.45)
            if (score > bestScore) {
                bestSupport = support
                bestPitch = period
                bestScore = score
                bestPhase = phase
            }
            period += 0.1
        }

        // Requires score 0.72 and at least 65 percent of predicted lines landing on a strong peak.
        if (bestScore == Double.NEGATIVE_INFINITY || bestScore < 0.72 || bestSupport < 0.65) {
            return null
        }

        // Assigns each peak to its nearest predicted line and keeps those within max(2.5, 9
        // percent of the pitch), leaving outliers out of the line fit.
        val tolerance = max(2.5, 0.09 * bestPitch)
        val fittedPositions = ArrayList<Double>()
        val fittedStrengths = ArrayList<Double>()
        val fittedIndices = ArrayList<Double>()
        for (index in positions.indices) {
            val position = positions[index]
            val lineIndex = round((position - bestPhase) / bestPitch)
            if (abs(position - (lineIndex * bestPitch + bestPhase)) <= tolerance) {
                fittedPositions.add(position)
                fittedStrengths.add(strengths[index])
                fittedIndices.add(lineIndex)
            }
        }
        if (fittedPositions.size < 4) return null

        // Weighted least squares: position = intercept + slope * lineIndex
        var sumW = 0.0
        var sumWXX = 0.0
        var sumWX = 0.0
        var sumWY = 0.0
        var sumWXY = 0.0
        for (index in fittedIndices.indices) {
            val weight = fittedStrengths[index]
            if (!(weight <= 0.0)) {
                val lineIndex = fittedIndices[index]
                val position = fittedPositions[index]
                sumW += weight
                val weightedIndex = weight * lineIndex
                sumWX += weightedIndex
                sumWY = weight * position + sumWY
                sumWXX = lineIndex * weightedIndex + sumWXX
                sumWXY = weightedIndex * position + sumWXY
            }
        }
        val determinant = sumW * sumWXX - sumWX * sumWX
        // A near-zero determinant, as when every kept peak shares one line index, leaves no line
        // and the result is null.
        val line = if (abs(determinant) < 1e-12) {
            null
        } else {
            Pair((sumWXX * sumWY - sumWX * sumWXY) / determinant, (sumW * sumWXY - sumWX * sumWY) / determinant)
        }
        if (line != null) {
            val (intercept, slope) = line
            if (!(slope <= 0.0)) {
                // Reduces the intercept into [0, slope), so an intercept of -3 with slope 10 gives
                // phase 7.
                val remainder = intercept % slope
                val phase = if (remainder < 0.0) remainder + slope else remainder
                val residuals = DoubleArray(fittedPositions.size) { index ->
                    abs(fittedPositions[index] - (fittedIndices[index] * slope + intercept))
                }
                return CompressedPixelAxisFit(slope, phase, bestScore, bestSupport, percentile(95.0, residuals))
            }
        }
        return null
    }

    /**
     * Median of each position minus its index times pitch, assuming positions are consecutive
     * lines; 5, 15.2 and 24.9 with pitch 10 give offsets 5, 5.2 and 4.9, so 5.0.
     */
    fun medianLineOffset(positions: ArrayList<Double>, pitch: Double): Double {
        val offsets = DoubleArray(positions.size)
        for (index in 0 until positions.size) {
            offsets[index] = positions[index] - index * pitch
        }
        return median(offsets)
    }

    /**
     * Least-squares slope of position against index; positions 2, 12 and 22 give 10. Fewer than
     * two positions or a non-positive slope return fallback.
     */
    fun estimatePitch(positions: ArrayList<Double>, fallback: Double): Double {
        if (positions.size >= 2) {
            val meanIndex = positions.lastIndex / 2.0
            val meanPosition = positions.average()
            var variance = 0.0
            var covariance = 0.0
            for (index in positions.indices) {
                val offset = index - meanIndex
                covariance += (positions[index] - meanPosition) * offset
                variance += offset * offset
            }
            if (!(variance <= 1e-8)) {
                val slope = covariance / variance
                if (slope > 0.0) {
                    return slope
                }
            }
        }
        return fallback
    }

    /**
     * guideWeak must be at least as long as spectrum. Peaks of the combined profile, which lets
     * guide evidence at 0.82 stand in where spectrum is weak, become line bands; a dynamic program
     * then links bands roughly spacing apart. Returns null when no peak passes the threshold,
     * fewer than five distinct bands survive, or no chain spans at least four intervals.
     */
    fun solveAxis(spectrum: DoubleArray, spacing: Double, guideWeak: DoubleArray): AxisSolution? {
        val spectrumHybrid = DoubleArray(spectrum.size) { index ->
            max(spectrum[index], guideWeak[index] * 0.82)
        }

        // The peak threshold is 34 percent of the 99th percentile, clamped into [0.14, 0.46].
        val peakThreshold = max(0.14, min(0.46, percentile(99.0, spectrumHybrid) * 0.34))
        val rawPeaks = findPeaks(spectrumHybrid, 2, peakThreshold)
        if (rawPeaks.isEmpty()) {
            return null
        }

        // Each band is measured in a window of about 22 percent of the spacing on each side, at
        // least 2 samples.
        val analyzeRadius = max(2, (spacing * 0.22).roundToInt())
        val bandCandidates = ArrayList<LineBand>()
        for (peak in rawPeaks) {
            val left = max(0, peak - analyzeRadius)
            val right = min(spectrumHybrid.size, peak + analyzeRadius + 1)
            val window = spectrumHybrid.copyOfRange(left, right)
            val noiseFloor = percentile(20.0, window)
            var weightSum = 0.0
            var weightedPosition = 0.0
            var peakHeight = Double.NEGATIVE_INFINITY
            for (index in window.indices) {
                // Squaring the excess over the window's 20th percentile pulls the centroid toward
                // the highest samples; a window with no excess is skipped.
                val weight = max(window[index] - noiseFloor, 0.0)
                val weightSquared = weight * weight
                weightSum += weightSquared
                weightedPosition += weightSquared * (left + index)
                peakHeight = max(peakHeight, window[index])
            }
            if (weightSum <= 1e-8) continue

            val center = weightedPosition / weightSum
            // The band spans from the first to the last window sample above this threshold, gaps
            // included; if none qualify, start and end stay at the center and the width becomes 1.
            val threshold = max(peakThreshold * 0.85, peakHeight * 0.42)
            var start = center
            var end = center
            var found = false
            for (index in window.indices) {
                if (window[index] >= threshold) {
                    val position = (left + index).toDouble()
                    if (!found) {
                        start = position
                        end = position
                        found = true
                    } else {
                        start = min(start, position)
                        end = max(end, position)
                    }
                }
            }
            // Linear interpolation of the guide profile at the fractional center, clamped to its
            // ends.
            val weakEvidence = when {
                guideWeak.isEmpty() -> 0.0
                center <= 0.0 -> guideWeak.first()
                center >= guideWeak.size - 1 -> guideWeak.last()
                else -> {
                    val low = floor(center).toInt()
                    val fraction = center - low
                    (1 - fraction) * guideWeak[low] + guideWeak[low + 1] * fraction
                }
            }
            bandCandidates.add(LineBand(center, start, end, max(1.0, end - start + 1), peakHeight, weakEvidence))
        }

        val deduplicated = ArrayList<LineBand>()
        // Keeps the strongest band within any 36 percent of the spacing (at least 2 samples), ties
        // broken by guide evidence.
        val minDistance = max(2.0, spacing * 0.36)
        for (candidate in bandCandidates.sortedWith(compareByDescending<LineBand> { it.evidence }.thenByDescending { it.guideEvidence })) {
            if (deduplicated.all { abs(candidate.center - it.center) >= minDistance }) {
                deduplicated.add(candidate)
            }
        }

        val rankedBands = deduplicated.sortedBy { it.center }
        if (rankedBands.size < 5) {
            return null
        }

        // Dynamic programming over bands and a 10-step phase cycle
        val phaseBins = 10
        val negativeInfinity = -1.0e18
        // dp[i][p] is the best score of a chain ending at band i with that band in phase p;
        // intervalScore holds the pitch intervals the chain spans, phaseRun its band count, and
        // the parent arrays allow backtracking.
        val dp = Array(rankedBands.size) { DoubleArray(phaseBins) { negativeInfinity } }
        val intervalScore = Array(rankedBands.size) { IntArray(phaseBins) }
        val phaseRun = Array(rankedBands.size) { IntArray(phaseBins) { 1 } }
        val parentIndex = Array(rankedBands.size) { IntArray(phaseBins) { -1 } }
        val parentPhase = Array(rankedBands.size) { IntArray(phaseBins) { -1 } }
        val parentInterval = Array(rankedBands.size) { IntArray(phaseBins) }

        for (index in rankedBands.indices) {
            val band = rankedBands[index]
            for (phase in 0 until phaseBins) {
                // Each band can start a chain on its own in any phase.
                dp[index][phase] = phaseScore(band, phase, spacing)
            }

            for (prev in index - 1 downTo 0) {
                val distance = band.center - rankedBands[prev].center
                // Bands are sorted by center, so once one earlier band is over 3.32 spacings away,
                // all further ones are too.
                if (distance > spacing * 3.32) break

                val step = (distance / spacing).roundToInt()
                if (step !in 1..3) continue

                val residual = abs(distance - step * spacing)
                if (residual > spacing * 0.30) continue

                // With spacing 10 and distance 21: step 2, residual 1, penalty (1 / 2)^2 * 1.45 +
                // 0.32 = 0.6825. Residuals above 30 percent of the spacing are rejected before
                // this.
                val residualPenalty = (residual / max(1e-6, spacing * 0.20)).let { it * it * 1.45 } + (step - 1) * 0.32
                for (phase in 0 until phaseBins) {
                    // Skipping steps advances the phase too, so a two-step link from phase 9 lands
                    // in phase 1.
                    val nextPhase = (phase + step) % phaseBins
                    val totalScore = dp[prev][phase] + phaseScore(band, nextPhase, spacing) - residualPenalty
                    val totalInterval = intervalScore[prev][phase] + step
                    val totalPhaseRun = phaseRun[prev][phase] + 1
                    val currentScore = dp[index][nextPhase]
                    val currentIntervalScore = intervalScore[index][nextPhase]

                    // On an equal score the chain spanning more intervals wins.
                    if (totalScore > currentScore || (abs(totalScore - currentScore) <= 1e-12 && totalInterval > currentIntervalScore)) {
                        dp[index][nextPhase] = totalScore
                        intervalScore[index][nextPhase] = totalInterval
                        phaseRun[index][nextPhase] = totalPhaseRun
                        parentIndex[index][nextPhase] = prev
                        parentPhase[index][nextPhase] = phase
                        parentInterval[index][nextPhase] = step
                    }
                }
            }
        }

        var bestEnd = -1
        var bestPhase = -1
        var bestScore = Double.NEGATIVE_INFINITY
        for (index in rankedBands.indices) {
            for (phase in 0 until phaseBins) {
                val length = intervalScore[index][phase]
                // Chains spanning fewer than four intervals are ignored; the rest gain 0.2 per
                // interval plus the fraction of lines in the span backed by real bands, so five
                // bands over four intervals add 1.0.
                if (length < 4) continue

                val coherence = phaseRun[index][phase].toDouble() / (length + 1)
                val score = length * 0.20 + dp[index][phase] + coherence
                if (score > bestScore) {
                    bestEnd = index
                    bestPhase = phase
                    bestScore = score
                }
            }
        }

        if (bestEnd < 0) {
            return null
        }

        val reversedPath = ArrayList<Triple<Int, Int, Int>>()
        var currentEnd = bestEnd
        var currentPhase = bestPhase
        // The chain's first band keeps parent -1, which ends the walk; its stored interval is the
        // default 0 and is not read.
        while (currentEnd >= 0) {
            reversedPath.add(Triple(currentEnd, currentPhase, parentInterval[currentEnd][currentPhase]))
            val nextEnd = parentIndex[currentEnd][currentPhase]
            currentPhase = parentPhase[currentEnd][currentPhase]
            currentEnd = nextEnd
        }
        reversedPath.reverse()

        val solutionPositions = ArrayList<Double>()
        val solutionWidths = ArrayList<Double>()
        val intervalDeviations = ArrayList<Double>()
        val guideStats = ArrayList<Pair<Int, Double>>()
        solutionPositions.add(rankedBands[reversedPath.first().first].center)
        solutionWidths.add(rankedBands[reversedPath.first().first].width)
        guideStats.add(Pair(reversedPath.first().second, rankedBands[reversedPath.first().first].guideEvidence))

        for (index in 1 until reversedPath.size) {
            val (currentIndex, phase, step) = reversedPath[index]
            val previous = rankedBands[reversedPath[index - 1].first]
            val current = rankedBands[currentIndex]
            // A band reached in step s splits its gap evenly: 21 samples over two steps gives 10.5
            // per line and intervalDeviations records 0.05 for spacing 10.
            val intervalDelta = (current.center - previous.center) / max(1, step).toDouble()
            intervalDeviations.add(abs(intervalDelta - spacing) / spacing)

            // Fill in lines skipped by a multi-step jump
            for (stepIndex in 1 until max(1, step)) {
                solutionPositions.add(previous.center + intervalDelta * stepIndex)
                solutionWidths.add(1.0)
            }

            solutionPositions.add(current.center)
            solutionWidths.add(current.width)
            guideStats.add(Pair(phase, current.guideEvidence))
        }

        // The fallback to spacing is not reached in practice, since the chosen chain has at least
        // five lines.
        val averageInterval = solutionPositions.zipWithNext().map { it.second - it.first }
            .takeIf { it.isNotEmpty() }?.let { median(it.toDoubleArray()) } ?: spacing
        val guideResidualP95 = if (intervalDeviations.isEmpty()) 0.0 else percentile(95.0, intervalDeviations.toDoubleArray())
        // Fraction of output lines that are detected bands rather than interpolated ones.
        val supportRatio = reversedPath.size.toDouble() / solutionPositions.size.toDouble()
        // A 95th-percentile gap deviation of 18 percent or more gives a spacing score of 0.
        val spacingScore = max(0.0, 1.0 - guideResidualP95 / 0.18)

        // Compares guide evidence on lines in phases 0 and 5 with all other phases; 0.5 means no
        // difference or no data in either group.
        val weakBeatWeights = guideStats.filter { it.first == 0 || it.first == 5 }.map { it.second }
        val strongBeatWeights = guideStats.filter { it.first != 0 && it.first != 5 }.map { it.second }
        val hierarchyScore = if (weakBeatWeights.isEmpty() || strongBeatWeights.isEmpty()) {
            0.5
        } else {
            (weakBeatWeights.average() - strongBeatWeights.average() + 0.5).coerceIn(0.0, 1.0)
        }

        // Support is capped at 0.6 before scaling, so support of 0.8, spacing score 0.5 and
        // hierarchy 0.5 give 0.62 + 0.14 + 0.05 = 0.81, and the maximum is 1.0.
        val axisConfidence = (supportRatio.coerceAtMost(0.60) / 0.60) * 0.62 + spacingScore * 0.28 + hierarchyScore * 0.10

        return AxisSolution(solutionPositions, averageInterval, supportRatio, guideResidualP95, spacingScore, hierarchyScore, axisConfidence)
    }

    /**
     * Lays out evenly spaced positions covering [0, size]. A firstHit within max(2, 8 percent of
     * pitch) of 0 or of pitch, or beyond pitch, starts the grid at 0; otherwise the grid starts
     * one pitch before firstHit. Size 100, pitch 10 and firstHit 4 give -6, 4, ..., 104 (12
     * positions); firstHit 1 gives 0 to 100.
     */
    fun generateGridPositions(size: Int, pitch: Double, firstHit: Double): ArrayList<Double> {
        val offset = max(2.0, pitch * 0.08)
        val firstHitAsPhase = when {
            firstHit <= offset -> 0.0
            pitch - firstHit <= offset -> 0.0
            else -> firstHit - pitch
        }

        val expectedLineCount = ceil((size - firstHitAsPhase) / pitch).toInt() + 1
        val result = ArrayList<Double>(expectedLineCount)
        for (index in 0 until expectedLineCount) {
            val position = firstHitAsPhase + index * pitch
            result.add(position)
        }
        return result
    }

    /**
     * Scores placing a band at a cycle phase: all phases share 0.78 * evidence + 0.42. Phase 0
     * adds guide evidence scaled by compactWidth, phase 5 adds a smaller share, and other phases
     * earn a little for lacking guide evidence. compactWidth runs from 0 at max(2, 0.22 * spacing)
     * up to 1 one max(1, 0.18 * spacing) wider; with spacing 20 a width of 6 gives 1.6 / 3.6,
     * about 0.44.
     */
    fun phaseScore(band: LineBand, phase: Int, spacing: Double): Double {
        val width = band.width
        val evidence = band.evidence
        val guideEvidence = band.guideEvidence
        val compactWidth = ((width - max(2.0, spacing * 0.22)) / max(1.0, spacing * 0.18)).coerceIn(0.0, 1.0)
        return when (phase) {
            0 -> evidence * 0.78 + 0.42 + guideEvidence * 0.38 * compactWidth
            5 -> evidence * 0.78 + 0.42 + guideEvidence * 0.18 * (1.0 - compactWidth * 0.25)
            else -> evidence * 0.78 + 0.42 + (1.0 - guideEvidence) * 0.04
        }
    }

    /**
     * Folds Euclid's algorithm over the values starting from seed; since gcd(0, x) is |x|, a seed
     * of 0 yields the gcd of the values, so 12 and 18 give 6. Fewer than two values return 0, and
     * the result is never negative.
     */
    fun gcdOfList(values: ArrayList<Int>, seed: Int): Int {
        if (values.size < 2) return 0
        return values.fold(seed) { total, value ->
            var a = abs(total)
            var b = abs(value)
            while (b != 0) {
                val tmp = a % b
                a = b
                b = tmp
            }
            a
        }
    }
}
