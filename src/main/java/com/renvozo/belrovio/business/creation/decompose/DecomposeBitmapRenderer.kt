/*
 * Turns a decomposition result into a white ARGB bitmap that shows the whole pattern grid. Each
 * cell is filled with its parsed hex colour, and large enough cells get their colour key drawn on
 * top. Thin grid lines come next, then thicker section lines every sectionSize cells, and last a
 * border. Each layer paints over the one before it. The pixel size of a cell comes only from the
 * grid's dimensions.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import pattern.model.PatternCell
import pattern.model.PatternDecompositionResult
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max

object DecomposeBitmapRenderer {
    data class Options(
        val cellSize: Float = 0f,
        val sectionSize: Int = 10,
        val showColorKeys: Boolean = true,
        val gridLineColor: Int = Color.argb(46, 0, 0, 0),
        val sectionLineColor: Int = Color.rgb(255, 28, 38),
    )

    fun renderGridBitmap(
        result: PatternDecompositionResult,
        options: Options,
    ): Bitmap? {
        val cells = result.cells
        val columns = result.columns
        val rows = result.rows
        if (columns <= 0 || rows <= 0) {
            return null
        }
        /**
         * Example: 100 columns by 80 rows gives floor(2048/100) = 20, which is inside [12, 32], so
         * the bitmap is 2000x1600. With 300 columns, floor(6.82) = 6 is raised to 12, giving a
         * 3600 px width, so large grids can exceed 2048 px.
         */
        val cellSize = floor(2048f / maxOf(columns, rows)).coerceIn(12f, 32f)
        val width = max(1, ceil(columns * cellSize).toInt())
        val height = max(1, ceil(rows * cellSize).toInt())
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        /**
         * Each cell is keyed by its row-major index (row * columns + column). If two cells share a
         * position, the later one wins.
         */
        val cellsByIndex = HashMap<Int, PatternCell>(cells.size)
        for (cell in cells) {
            cellsByIndex[cell.row * columns + cell.column] = cell
        }

        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textSize = (cellSize * 0.42f).coerceIn(7f, 12f)
        }
        val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1f
            color = options.gridLineColor
        }
        val sectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 2f
            color = options.sectionLineColor
        }

        for (row in 0 until rows) {
            for (column in 0 until columns) {
                val cell = cellsByIndex[row * columns + column]
                val x = column * cellSize
                val y = row * cellSize
                // A missing or ERASE cell gets light grey. A colour that won't parse gets a
                // slightly darker grey, so the two cases look different.
                fillPaint.color = if (cell == null) {
                    Color.rgb(245, 245, 245)
                } else if (isErase(cell.key, cell.color)) {
                    Color.rgb(245, 245, 245)
                } else {
                    parseHex(cell.color) ?: Color.rgb(230, 230, 230)
                }
                canvas.drawRect(x, y, x + cellSize, y + cellSize, fillPaint)

                // Keys need cellSize >= 14. That holds only when the larger grid side is at most
                // 146: floor(2048/146) = 14, but floor(2048/147) = 13.
                if (options.showColorKeys && cellSize >= 14f) {
                    val key = cell?.key.orEmpty()
                    // Passing a null colour means only the key is tested here, so an ERASE key
                    // never draws text.
                    if (key.isNotEmpty() && !isErase(key, null)) {
                        // Pick dark or light text depending on the fill's perceived brightness.
                        val red = Color.red(fillPaint.color) / 255f
                        val green = Color.green(fillPaint.color) / 255f
                        val blue = Color.blue(fillPaint.color) / 255f
                        // Example: a white fill gives luminance 1.0, above 0.62, so the text is
                        // dark. Pure red (255, 0, 0) gives 0.299, so the text is light.
                        val luminance = 0.299f * red + 0.587f * green + 0.114f * blue
                        textPaint.color = if (luminance > 0.62f) {
                            Color.argb(199, 0, 0, 0)
                        } else {
                            Color.argb(235, 255, 255, 255)
                        }
                        val center = cellSize / 2f
                        // ascent is negative, so subtracting the average of ascent and descent
                        // moves the baseline down until the glyphs are centred on the cell's
                        // middle.
                        val baseline = y + center - (textPaint.ascent() + textPaint.descent()) / 2f
                        canvas.drawText(key, x + center, baseline, textPaint)
                    }
                }
            }
        }

        /**
         * The inclusive range draws columns + 1 lines, so the last line sits on the right edge.
         * cellSize is a whole number, so width is exactly columns * cellSize.
         */
        for (column in 0..columns) {
            val x = column * cellSize
            canvas.drawLine(x, 0f, x, height.toFloat(), gridPaint)
        }
        for (row in 0..rows) {
            val y = row * cellSize
            canvas.drawLine(0f, y, width.toFloat(), y, gridPaint)
        }

        /**
         * Clamping to at least 1 keeps both while loops moving forward; a zero or negative step
         * would never end. Example: 25 columns with a step of 10 draws lines at 0, 10 and 20 only.
         */
        val sectionSize = options.sectionSize.coerceAtLeast(1)
        var column = 0
        while (column <= columns) {
            val x = column * cellSize
            canvas.drawLine(x, 0f, x, height.toFloat(), sectionPaint)
            column += sectionSize
        }
        var row = 0
        while (row <= rows) {
            val y = row * cellSize
            canvas.drawLine(0f, y, width.toFloat(), y, sectionPaint)
            row += sectionSize
        }
        /**
         * The border closes the outer edges where section lines don't fall, such as column 25 in
         * the example above. It is inset by half a pixel.
         */
        canvas.drawRect(
            0.5f,
            0.5f,
            width - 0.5f,
            height - 0.5f,
            sectionPaint
        )
        return bitmap
    }

    /**
     * Kotlin's String?.equals handles null, so a null key or colour counts as not ERASE. The match
     * ignores case.
     */
    private fun isErase(key: String?, color: String?): Boolean =
        key.equals("ERASE", ignoreCase = true) || color.equals("ERASE", ignoreCase = true)

    // Accepts "RRGGBB" with or without a leading '#'; anything else yields null.
    private fun parseHex(value: String): Int? {
        val hex = value.trim().removePrefix("#")
        if (hex.length != 6) {
            return null
        }
        // A six-character string with non-hex characters, such as "zzzzzz", makes parseColor
        // throw. runCatching turns that into null, and the caller then uses its grey fallback.
        return runCatching { Color.parseColor("#$hex") }.getOrNull()
    }
}
