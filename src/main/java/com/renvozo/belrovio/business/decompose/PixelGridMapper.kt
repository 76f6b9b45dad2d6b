/*
 * Turns an RGBA image and a square grid laid over it into a bead pattern, giving each grid cell
 * either a palette code or an erase marker. buildBeadGrid first samples one dominant color per
 * cell. It clusters the border colors to choose a near-white background and flood-fills that
 * background in from the edge. The remaining colors are clustered and each cluster is matched to a
 * palette entry by an Oklab-based score, after which large H2 regions touching the edge are
 * cleared. The helpers below hold no state; they handle hex parsing, Oklab conversion, greedy
 * clustering and the tolerance and near-white tests.
 */
package com.renvozo.belrovio.business.decompose

import pattern.model.PatternCell
import pattern.model.PatternDecompositionResult
import pattern.model.PatternPaletteColor
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Holds no state, so each call to buildBeadGrid is independent of earlier calls.
 */
object PixelGridMapper {
    /**
     * Channels are 0..255 wherever this code builds one, and value equality lets an Rgb serve as a
     * map key in clusterColors and resolvedColorMap.
     */
    data class Rgb(
        val red: Int,
        val green: Int,
        val blue: Int,
    )

    /**
     * Oklab coordinates from toOklab, where greenRed and blueYellow are the a and b axes and
     * chroma is computed as the length of (a, b).
     */
    data class Oklab(
        val lightness: Double,
        val greenRed: Double,
        val blueYellow: Double,
    )

    /**
     * Palette entry with a trimmed key, a "#RRGGBB" hex and precomputed RGB and Oklab values, so
     * matching never reconverts a palette color.
     */
    data class PreparedColor(
        val key: String,
        val hex: String,
        val rgb: Rgb,
        val oklab: Oklab,
    )

    /**
     * The representative is the color that founded the cluster, and count is mutable so merged
     * colors can add their occurrences to it.
     */
    data class Cluster(
        val representative: Rgb,
        var count: Int,
    )

    /**
     * Every failed precondition, including a grid cell that rounds to nothing inside the image,
     * throws IllegalArgumentException from require, so no partial result is returned.
     */
    fun buildBeadGrid(
        width: Int,
        height: Int,
        rgba: ByteArray,
        gridOffsetX: Double,
        gridOffsetY: Double,
        gridSize: Double,
        gridCellCountX: Int,
        gridCellCountY: Int,
        palette: List<PatternPaletteColor>,
    ): PatternDecompositionResult {
        require(width > 0 && height > 0) { "图片宽高必须大于 0" }
        /**
         * Pixels must be tightly packed RGBA, row-major, four bytes each with no row padding; the
         * alpha byte is never read.
         */
        require(rgba.size == width * height * 4) { "RGBA 数据长度与图片尺寸不匹配" }
        require(gridSize > 0.0) { "网格尺寸必须大于 0" }
        require(gridCellCountX > 0 && gridCellCountY > 0) { "网格行列数必须大于 0" }
        require(palette.isNotEmpty()) { "调色板不能为空" }

        /**
         * Each remaining entry's hex must pass normalizeHex, otherwise the whole call throws.
         */
        val preparedPalette = palette.mapNotNull { item ->
            val key = item.key.trim()
            if (key.isEmpty() || key.equals("H1", ignoreCase = true)) {
                // Entries without a code and the H1 entry take no part in color matching.
                null
            } else {
            val hex = normalizeHex(item.hex)
            // After normalizeHex the string is "#RRGGBB", so "#1A2B3C" yields 26, 43 and 60.
            val red = hex.substring(1, 3).toInt(16)
            val green = hex.substring(3, 5).toInt(16)
            val blue = hex.substring(5, 7).toInt(16)
            PreparedColor(
                key = key,
                hex = hex,
                rgb = Rgb(red, green, blue),
                oklab = toOklab(Rgb(red, green, blue)),
            )
            }
        }
        /**
         * This catches palettes that were non-empty but held only blank or H1 entries.
         */
        require(preparedPalette.isNotEmpty()) { "调色板不能为空" }

        /**
         * Cell i spans from offset + i*size to offset + (i+1)*size; with offset 10.5 and size 20,
         * cell 0 covers 10.5 to 30.5.
         */
        val xBoundaries = DoubleArray(gridCellCountX + 1) { index ->
            gridOffsetX + index * gridSize
        }
        val yBoundaries = DoubleArray(gridCellCountY + 1) { index ->
            gridOffsetY + index * gridSize
        }

        /**
         * Cells are appended row by row, so cell (x, y) sits at index y*gridCellCountX + x, and
         * every later stage relies on this layout.
         */
        val mainRgb = ArrayList<Rgb>(gridCellCountX * gridCellCountY)
        for (cellY in 0 until gridCellCountY) {
            for (cellX in 0 until gridCellCountX) {
                val leftX = xBoundaries[cellX]
                val rightX = xBoundaries[cellX + 1]
                val topY = yBoundaries[cellY]
                val bottomY = yBoundaries[cellY + 1]

                // Boundaries are rounded and clipped to the image, so a cell that lies wholly
                // outside the image fails the check below.
                val startX = kotlin.math.max(0, leftX.roundToInt())
                val endX = kotlin.math.min(width, rightX.roundToInt())
                val startY = kotlin.math.max(0, topY.roundToInt())
                val endY = kotlin.math.min(height, bottomY.roundToInt())
                require(endX > startX && endY > startY) { "无效格子范围" }

                // The inset is 16% of the cell span, rounded and clamped to 1..8 pixels, to keep
                // sampling away from cell edges; a 20-pixel cell gives 3.2, rounded to 3, so
                // pixels 3 through 16 are sampled.
                val safeInsetX = kotlin.math.min(8, kotlin.math.max(1, ((endX - startX).toDouble() * 0.16).roundToInt()))
                val safeInsetY = kotlin.math.min(8, kotlin.math.max(1, ((endY - startY).toDouble() * 0.16).roundToInt()))
                // The min and max keep at least one pixel when the inset would swallow the cell; a
                // 2-pixel cell from 0 to 2 with inset 1 samples only pixel 1.
                val sampleStartX = kotlin.math.min(endX - 1, startX + safeInsetX)
                val sampleEndX = kotlin.math.max(sampleStartX + 1, endX - safeInsetX)
                val sampleStartY = kotlin.math.min(endY - 1, startY + safeInsetY)
                val sampleEndY = kotlin.math.max(sampleStartY + 1, endY - safeInsetY)

                // Coarse 4-bit-per-channel buckets; the most frequent one is averaged below.
                val roughBuckets = mutableMapOf<Int, Int>()
                // Starting at -1 lets the first pixel win, and the strict comparison keeps the
                // earliest-reached bucket on ties.
                var dominantBucket = 0
                var dominantCount = -1
                for (y in sampleStartY until sampleEndY) {
                    for (x in sampleStartX until sampleEndX) {
                        val offset = (y * width + x) * 4
                        val red = rgba[offset].toInt().and(0xFF)
                        val green = rgba[offset + 1].toInt().and(0xFF)
                        val blue = rgba[offset + 2].toInt().and(0xFF)
                        // Each channel divided by 16 gives 0..15, packed into 12 bits; for example
                        // (200, 100, 50) becomes 12, 6 and 3, or 0xC63.
                        val bucket = ((red / 16) shl 8) or ((green / 16) shl 4) or (blue / 16)
                        val count = (roughBuckets[bucket] ?: 0) + 1
                        roughBuckets[bucket] = count
                        if (count > dominantCount) {
                            dominantBucket = bucket
                            dominantCount = count
                        }
                    }
                }

                // The second pass averages only pixels in the dominant bucket, so stray pixels of
                // other colors in the cell do not shift the result.
                var redSum = 0L
                var greenSum = 0L
                var blueSum = 0L
                var count = 0
                for (y in sampleStartY until sampleEndY) {
                    for (x in sampleStartX until sampleEndX) {
                        val offset = (y * width + x) * 4
                        val red = rgba[offset].toInt().and(0xFF)
                        val green = rgba[offset + 1].toInt().and(0xFF)
                        val blue = rgba[offset + 2].toInt().and(0xFF)
                        val bucket = ((red / 16) shl 8) or ((green / 16) shl 4) or (blue / 16)
                        if (bucket == dominantBucket) {
                            redSum += red
                            greenSum += green
                            blueSum += blue
                            count += 1
                        }
                    }
                }

                // The sample region has at least one pixel and the dominant bucket held at least
                // one of them, so this check passes whenever the earlier checks did.
                require(count > 0) { "采样区域为空" }
                mainRgb += Rgb(
                    red = (redSum / count.toDouble()).roundToInt().coerceIn(0, 255),
                    green = (greenSum / count.toDouble()).roundToInt().coerceIn(0, 255),
                    blue = (blueSum / count.toDouble()).roundToInt().coerceIn(0, 255),
                )
            }
        }

        require(mainRgb.size == gridCellCountX * gridCellCountY) { "颜色数量与网格尺寸不匹配" }

        /**
         * The outer ring of cells; when the grid has a single row or column, every cell is a
         * border cell.
         */
        val borderIndexes = buildSet {
            for (cellY in 0 until gridCellCountY) {
                for (cellX in 0 until gridCellCountX) {
                    val isBorder =
                        cellY == 0 ||
                            cellX == 0 ||
                            cellY == gridCellCountY - 1 ||
                            cellX == gridCellCountX - 1
                    if (isBorder) add(cellY * gridCellCountX + cellX)
                }
            }
        }

        /**
         * Border colors are merged with tolerance 7, then counted per representative to find the
         * most common edge colors.
         */
        val borderClusterMap = clusterColors(borderIndexes.map { mainRgb[it] }, 7)
        val borderClusterCounts = buildMap {
            borderIndexes.forEach { index ->
                val representative = borderClusterMap.getValue(mainRgb[index])
                put(representative, (this[representative] ?: 0) + 1)
            }
        }

        /**
         * Near-white representatives paired as (border count, color) for ranking.
         */
        val nearWhiteClusters = borderClusterCounts.entries
            .filter { isNearWhite(it.key) }
            .map { it.value to it.key }

        // Near-white cells connected to the border are treated as background.
        val backgroundIndexes = if (nearWhiteClusters.isEmpty()) {
            emptySet()
        } else {
            // The most frequent near-white border cluster wins; ties go to the larger channel sum,
            // then to the larger smallest channel.
            val targetBackground = nearWhiteClusters
                .sortedWith(
                    compareByDescending<Pair<Int, Rgb>> { it.first }
                        .thenByDescending { it.second.red + it.second.green + it.second.blue }
                        .thenByDescending { kotlin.math.min(it.second.red, kotlin.math.min(it.second.green, it.second.blue)) }
                )
                .first()
                .second

            // A cell can be background only if it is near-white and every channel is within 7 of
            // the chosen background color.
            val whiteMask = BooleanArray(mainRgb.size) { index ->
                isNearWhite(mainRgb[index]) && isWithinTolerance(mainRgb[index], targetBackground, 7)
            }
            // Breadth-first fill over 4-neighbors, seeded from masked border cells; white cells
            // with no masked path to the edge stay in the pattern.
            val visited = mutableSetOf<Int>()
            val queue = ArrayDeque<Int>()
            borderIndexes.forEach { index ->
                if (whiteMask[index]) {
                    visited += index
                    queue.addLast(index)
                }
            }
            while (queue.isNotEmpty()) {
                val current = queue.removeFirst()
                // Decodes the row-major index back into grid coordinates.
                val cellX = current % gridCellCountX
                val cellY = current / gridCellCountX
                listOf(cellX - 1 to cellY, cellX + 1 to cellY, cellX to cellY - 1, cellX to cellY + 1)
                    .forEach { (nextX, nextY) ->
                        if (nextX !in 0 until gridCellCountX || nextY !in 0 until gridCellCountY) return@forEach
                        val nextIndex = nextY * gridCellCountX + nextX
                        if (!whiteMask[nextIndex] || nextIndex in visited) return@forEach
                        visited += nextIndex
                        queue.addLast(nextIndex)
                    }
            }
            visited
        }

        /**
         * Keeps the row-major order of the remaining cells, which the pointer walk below depends
         * on.
         */
        val nonBackgroundRgb = mainRgb.filterIndexed { index, _ -> index !in backgroundIndexes }
        /**
         * Remaining colors are merged with tolerance 16, and every cell takes its cluster's
         * representative.
         */
        val nonBackgroundClusterMap = clusterColors(nonBackgroundRgb, 16)
        val quantizedRgb = nonBackgroundRgb.map { nonBackgroundClusterMap.getValue(it) }
        /**
         * The packed 24-bit key separates exactly the colors that Rgb equality would.
         */
        val uniqueQuantizedRgb = quantizedRgb.distinctBy { it.red * 65_536 + it.green * 256 + it.blue }

        val resolvedColorMap = uniqueQuantizedRgb.associateWith { color ->
            val quantizedOklab = toOklab(color)
            val chroma = sqrt(
                quantizedOklab.blueYellow * quantizedOklab.blueYellow +
                    quantizedOklab.greenRed * quantizedOklab.greenRed
            )
            // Weight is 1 for chroma 0 and falls linearly to 0 at chroma 0.01; a chroma of 0.004
            // gives 0.6.
            val achromatic = ((1.0 - chroma / 0.01).coerceIn(0.0, 1.0))
            // Infinite starting scores ensure the first palette entry replaces these defaults.
            var bestColor = preparedPalette.first()
            var bestScore = Double.POSITIVE_INFINITY
            var bestDistanceSq = Double.POSITIVE_INFINITY
            preparedPalette.forEach { palette ->
                val deltaL = quantizedOklab.lightness - palette.oklab.lightness
                val deltaA = quantizedOklab.greenRed - palette.oklab.greenRed
                val deltaB = quantizedOklab.blueYellow - palette.oklab.blueYellow
                val distance = sqrt(deltaL * deltaL + deltaA * deltaA + deltaB * deltaB)
                val rgbDistance =
                    abs(color.red - palette.rgb.red) +
                        abs(color.green - palette.rgb.green) +
                        abs(color.blue - palette.rgb.blue)
                val paletteChroma = sqrt(
                    palette.oklab.blueYellow * palette.oklab.blueYellow +
                        palette.oklab.greenRed * palette.oklab.greenRed
                )
                // For near-gray inputs this penalizes palette entries whose chroma differs,
                // pulling grays toward grays; it has no effect once chroma reaches 0.01.
                val neutralPenalty = abs(chroma - paletteChroma) * (1.5 * achromatic)
                // Score is the Oklab distance plus half the L1 RGB distance normalized by 765 (its
                // maximum), plus the penalty; an exact palette match scores 0.
                val score = distance + rgbDistance / 765.0 * 0.5 + neutralPenalty
                val currentDistanceSq = distanceSquared(color, palette.rgb).toDouble()
                // Scores within the epsilon are ties, broken by the smaller RGB distance.
                if (score < bestScore - 0.000_001 ||
                    (abs(score - bestScore) <= 0.000_001 && currentDistanceSq < bestDistanceSq)
                ) {
                    bestColor = palette
                    bestScore = score
                    bestDistanceSq = currentDistanceSq
                }
            }
            bestColor
        }

        /**
         * An empty string marks a cell to erase.
         */
        val resolvedIndexes = Array(gridCellCountY) { Array(gridCellCountX) { "" } }
        /**
         * The pointer consumes quantizedRgb in the same row-major order that skipped background
         * cells when it was built, so both loops must iterate identically.
         */
        var nonBackgroundPointer = 0
        for (cellY in 0 until gridCellCountY) {
            for (cellX in 0 until gridCellCountX) {
                val index = cellY * gridCellCountX + cellX
                if (index in backgroundIndexes) {
                    resolvedIndexes[cellY][cellX] = ""
                } else {
                    val color = quantizedRgb[nonBackgroundPointer]
                    nonBackgroundPointer += 1
                    resolvedIndexes[cellY][cellX] = resolvedColorMap.getValue(color).key
                }
            }
        }

        // Large H2 regions touching the border are erased as well.
        val rows = resolvedIndexes.size
        val columns = resolvedIndexes.first().size
        /**
         * Threshold is 1% of the cell count, floored, plus one; 30x30 gives 10 cells and 10x10
         * gives 2.
         */
        val threshold = kotlin.math.floor(rows.toDouble() * columns.toDouble() * 0.01).toInt() + 1
        val visitedBackground = Array(rows) { BooleanArray(columns) }
        for (startY in 0 until rows) {
            for (startX in 0 until columns) {
                // Each unvisited H2 cell seeds a 4-connected breadth-first search, and the shared
                // visited grid ensures each component is explored once.
                if (visitedBackground[startY][startX] || resolvedIndexes[startY][startX] != "H2") continue
                val queue = ArrayDeque<Pair<Int, Int>>()
                val component = mutableListOf<Pair<Int, Int>>()
                var touchesBorder = false
                queue.addLast(startY to startX)
                visitedBackground[startY][startX] = true
                while (queue.isNotEmpty()) {
                    val (y, x) = queue.removeFirst()
                    component += y to x
                    if (y == 0 || x == 0 || y == rows - 1 || x == columns - 1) {
                        touchesBorder = true
                    }
                    listOf(y - 1 to x, y + 1 to x, y to x - 1, y to x + 1).forEach { (nextY, nextX) ->
                        if (nextY !in 0 until rows || nextX !in 0 until columns) return@forEach
                        if (visitedBackground[nextY][nextX] || resolvedIndexes[nextY][nextX] != "H2") return@forEach
                        visitedBackground[nextY][nextX] = true
                        queue.addLast(nextY to nextX)
                    }
                }

                // Only components that reach the edge and meet the threshold are cleared; small or
                // interior H2 regions keep their code.
                if (touchesBorder && component.size >= threshold) {
                    component.forEach { (y, x) -> resolvedIndexes[y][x] = "" }
                }
            }
        }

        val preparedPaletteByKey = preparedPalette.associateBy { it.key }
        val cells = ArrayList<PatternCell>(gridCellCountX * gridCellCountY)
        for (cellY in 0 until gridCellCountY) {
            for (cellX in 0 until gridCellCountX) {
                val code = resolvedIndexes[cellY][cellX]
                if (code.isEmpty()) {
                    // Erased cells carry "ERASE" as both code and hex.
                    cells += PatternCell(cellX, cellY, "ERASE", "ERASE")
                    continue
                }
                // Every non-empty code came from preparedPalette, so this lookup finds an entry.
                val matched = preparedPaletteByKey.getValue(code)
                cells += PatternCell(cellX, cellY, matched.key, matched.hex)
            }
        }

        return PatternDecompositionResult(
            gridCellCountX,
            gridCellCountY,
            cells,
        )
    }

    /**
     * Trims, drops one leading "#" and uppercases, then requires six hex digits; " #a1b2c3"
     * becomes "#A1B2C3", while "#abc" throws.
     */
    fun normalizeHex(hex: String): String {
        val cleaned = hex.trim().removePrefix("#").uppercase()
        require(cleaned.length == 6 && cleaned.all { it.isDigit() || it in 'A'..'F' }) {
            "颜色必须是 6 位十六进制格式: $hex"
        }
        return "#$cleaned"
    }

    /**
     * Standard sRGB-to-Oklab conversion: linearize the channels, mix them to LMS, take cube roots,
     * then mix again; grays come out with a and b near 0.
     */
    fun toOklab(color: Rgb): Oklab {
        val red = srgbToLinear(color.red / 255.0)
        val green = srgbToLinear(color.green / 255.0)
        val blue = srgbToLinear(color.blue / 255.0)
        val l = (
            0.4122214708 * red +
                0.5363325363 * green +
                0.0514459929 * blue
            ).pow(1.0 / 3.0)
        val m = (
            0.2119034982 * red +
                0.6806995451 * green +
                0.1073969566 * blue
            ).pow(1.0 / 3.0)
        val s = (
            0.0883024619 * red +
                0.2817188376 * green +
                0.6299787005 * blue
            ).pow(1.0 / 3.0)
        return Oklab(
            lightness = 0.2104542553 * l + 0.7936177850 * m - 0.0040720468 * s,
            greenRed = 1.9779984951 * l - 2.4285922050 * m + 0.4505937099 * s,
            blueYellow = 0.0259040371 * l + 0.7827717662 * m - 0.8086757660 * s,
        )
    }

    /**
     * Inverse sRGB transfer curve for values in 0..1, linear below the 0.04045 knee and a 2.4
     * power above it.
     */
    fun srgbToLinear(value: Double): Double =
        if (value <= 0.04045) value / 12.92 else ((value + 0.055) / 1.055).pow(2.4)

    /**
     * Largest result is 3*255*255 = 195075, well within Int.
     */
    fun distanceSquared(left: Rgb, right: Rgb): Int {
        val dr = left.red - right.red
        val dg = left.green - right.green
        val db = left.blue - right.blue
        return dr * dr + dg * dg + db * db
    }

    /**
     * Greedy clustering that maps every input color to a representative and returns an empty map
     * for empty input. Colors are taken by descending count, then brightness, then packed value.
     * Each color joins the nearest existing cluster within tolerance or founds a new one, so
     * frequent colors become the representatives.
     */
    fun clusterColors(colors: List<Rgb>, tolerance: Int): Map<Rgb, Rgb> {
        val counts = LinkedHashMap<Rgb, Int>()
        colors.forEach { color ->
            counts[color] = (counts[color] ?: 0) + 1
        }
        // With tolerance 0 every color represents itself.
        if (tolerance == 0) return counts.keys.associateWith { it }

        val buckets = mutableMapOf<Triple<Int, Int, Int>, MutableList<Cluster>>()
        val resolved = LinkedHashMap<Rgb, Rgb>()
        // Buckets are tolerance+1 wide, so a representative within tolerance on each channel lies
        // in the same or an adjacent bucket; with tolerance 7, red 15 is in bucket 1 and reds
        // 8..22 fall in buckets 1 or 2, so searching the 27 surrounding buckets is enough.
        val bucketSize = tolerance + 1

        counts.entries
            .sortedWith(
                compareByDescending<Map.Entry<Rgb, Int>> { it.value }
                    .thenByDescending { it.key.red + it.key.green + it.key.blue }
                    .thenBy { it.key.red * 65_536 + it.key.green * 256 + it.key.blue }
            )
            .forEach { (color, count) ->
                val bucketX = color.red / bucketSize
                val bucketY = color.green / bucketSize
                val bucketZ = color.blue / bucketSize
                val candidates = mutableListOf<Cluster>()

                for (offsetX in -1..1) {
                    for (offsetY in -1..1) {
                        for (offsetZ in -1..1) {
                            buckets[Triple(bucketX + offsetX, bucketY + offsetY, bucketZ + offsetZ)]?.let(candidates::addAll)
                        }
                    }
                }

                // Ties in distance go to the brighter representative, then the lower packed value,
                // which keeps results deterministic.
                val nearest = candidates
                    .filter { cluster -> isWithinTolerance(color, cluster.representative, tolerance) }
                    .sortedWith(
                        compareBy<Cluster> { distanceSquared(color, it.representative) }
                            .thenByDescending { it.representative.red + it.representative.green + it.representative.blue }
                            .thenBy { it.representative.red * 65_536 + it.representative.green * 256 + it.representative.blue }
                    )
                    .firstOrNull()

                if (nearest != null) {
                    resolved[color] = nearest.representative
                    nearest.count += count
                } else {
                    val cluster = Cluster(color, count)
                    buckets.getOrPut(Triple(bucketX, bucketY, bucketZ)) { mutableListOf() }.add(cluster)
                    resolved[color] = color
                }
            }

        return resolved
    }

    /**
     * Inclusive per-channel check: every channel must differ by at most the tolerance, rather than
     * the overall distance.
     */
    fun isWithinTolerance(left: Rgb, right: Rgb, tolerance: Int): Boolean {
        return kotlin.math.abs(left.red - right.red) <= tolerance &&
            kotlin.math.abs(left.green - right.green) <= tolerance &&
            kotlin.math.abs(left.blue - right.blue) <= tolerance
    }

    /**
     * All channels must be at least 230 and spread at most 8; (240, 236, 232) qualifies, while
     * (240, 230, 229) fails on its low channel.
     */
    fun isNearWhite(color: Rgb): Boolean {
        val low = kotlin.math.min(color.red, kotlin.math.min(color.green, color.blue))
        val high = kotlin.math.max(color.red, kotlin.math.max(color.green, color.blue))
        return low >= 230 && high - low <= 8
    }

}
