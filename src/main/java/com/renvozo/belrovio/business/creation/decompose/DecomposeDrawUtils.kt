/*
 * Shared colors, a text paint factory and text helpers, which rasterizeBlueprintBitmap combines to
 * render a Blueprint onto a new ARGB_8888 bitmap: header lines, the key grid, grid lines weighted
 * by pickKeyPaint, and a legend. normalizeHexColor and resolveKeyLabel turn entered values into
 * palette keys. The helpers keep no state; each rasterize call builds its own paints and bitmap.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

/** Decompose 图纸绘制的颜色、文本及画笔辅助函数 */
object DecomposeDrawUtils {
    internal val textColor = Color.rgb(57, 57, 57)
    /**
     * Same gray as textColor at alpha 51 of 255, about 20% opacity.
     */
    internal val textColorFaded = Color.argb(51, 57, 57, 57)
    internal val lightBackground = Color.rgb(245, 245, 245)
    internal val gridLineColor = Color.rgb(208, 208, 208)
    internal val darkGray = Color.rgb(66, 66, 66)

    data class MatrixKeyLayout(val text: String, val textSize: Float)
    data class PaletteColor(val key: String, val displayKey: String, val hex: String, val color: Int)

    /** 亮度高于阈值时返回半透明黑色，否则返回白色 */
    internal fun contrastTextColor(color: Int): Int {
        // Rec. 601 luma weights. Yellow (255,255,0) gives about 226, above 158, so the text is
        // dark; blue (0,0,255) gives about 29, so the text is white.
        val luminance = Color.red(color) * 0.299f +
            Color.green(color) * 0.587f +
            Color.blue(color) * 0.114f
        return if (luminance > 158f) Color.argb(210, 0, 0, 0) else Color.WHITE
    }

    internal fun drawCenteredText(canvas: Canvas, text: String, cx: Float, cy: Float, paint: Paint) {
        // ascent is negative and descent positive, so this centers the glyph box on cy: ascent -20
        // and descent 6 give y = cy + 7.
        val y = cy - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(text, cx, y, paint)
    }


    internal fun ellipsizeText(text: String, paint: Paint, maxWidth: Float): String {
        if (paint.measureText(text) <= maxWidth) return text
        var end = text.length
        // Trims one character per pass and measures each time; if even the ellipsis alone is too
        // wide, end reaches 0 and just the ellipsis is returned.
        while (end > 0 && paint.measureText(text.substring(0, end) + "…") > maxWidth) {
            end--
        }
        return text.substring(0, end) + "…"
    }

    /** 0 与 count + 2 为两端；其余按 index - 1 计，首尾及每 10 格用 majorPaint，每 5 格用 minorPaint */
    internal fun pickKeyPaint(index: Int, count: Int, normalPaint: Paint, minorPaint: Paint, majorPaint: Paint): Paint {
        if (index == 0 || index == count + 2) return majorPaint
        // Shifted so the first drawn line is position 0. With count 23, positions 0, 10, 20 and 23
        // are major, and 5 and 15 are minor.
        val position = index - 1
        return when {
            position == 0 || position == count || position % 10 == 0 -> majorPaint
            position % 5 == 0 -> minorPaint
            else -> normalPaint
        }
    }

    fun normalizeHexColor(hex: String): String? {
        // Accepts an optional '#', surrounding spaces and any case: " #ff8800" gives "#FF8800",
        // while a three-digit form returns null.
        val stripped = hex.trim().removePrefix("#").uppercase()
        if (stripped.length != 6 || !stripped.all { it.isDigit() || it in 'A'..'F' }) return null
        return "#$stripped"
    }

    fun resolveKeyLabel(value: String, paletteColorMap: Map<String, *>, paletteByHex: Map<String, String>): String {
        val normalizedKey = value.trim().uppercase()
        // Empty input and ERASE (in any case) return before any map lookup; palette keys are
        // matched in uppercase, so only uppercase map keys can hit.
        if (normalizedKey.isEmpty() || normalizedKey == "ERASE") return normalizedKey
        if (normalizedKey in paletteColorMap) return normalizedKey
        // paletteByHex is keyed by the "#RRGGBB" uppercase form. Without a match, the trimmed
        // uppercase key is returned.
        return normalizeHexColor(value)?.let { paletteByHex[it] } ?: normalizedKey
    }

    internal fun createTextPaint(textSize: Float, textColor: Int, bold: Boolean): Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            this.textSize = textSize
            typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

    /**
     * Draws [blueprint] as a printable sheet: the header (title, brand, creator, bead count and,
     * when [isEncode], the scheme id), the grid with each cell's key on its color and a line every
     * cell (stronger every 5 and 10), and the legend of used colors with their counts.
     */
    fun rasterizeBlueprintBitmap(context: Context, blueprint: Blueprint, schemeId: String?, isEncode: Boolean): Bitmap {
        // Floored at 1 so low-density screens still draw at baseline size.
        val density = context.resources.displayMetrics.density.coerceAtLeast(1f)
        val cell = 24f * density
        val margin = 16f * density
        val lineHeight = 20f * density
        val gridWidth = cell * blueprint.columns
        val gridHeight = cell * blueprint.rows
        // Width is at least 320 dp: 10 columns at density 2 give 480 + 64 = 544, so 640 is used.
        val width = maxOf(gridWidth + margin * 2, 320f * density)
        // One legend slot per 96 dp, and at least one: (640 − 64) / 192 gives 3.
        val legendColumns = maxOf(1, ((width - margin * 2) / (96f * density)).toInt())
        // Ceiling division: 7 colors in 3 columns need 3 rows.
        val legendRows = (blueprint.colors.size + legendColumns - 1) / legendColumns
        val headerLines = buildList {
            blueprint.title?.let { add(it) }
            add(blueprint.brandName)
            if (blueprint.creatorName.isNotEmpty()) add(blueprint.creatorName)
            add("${blueprint.columns} × ${blueprint.rows} · ${blueprint.beadCount}")
            if (isEncode && !schemeId.isNullOrBlank()) add(schemeId)
        }
        val headerHeight = lineHeight * headerLines.size + margin
        // Stacks the top margin, header, grid, a margin, legend rows at 1.5 line heights each, and
        // the bottom margin.
        val height = margin + headerHeight + gridHeight + margin + legendRows * lineHeight * 1.5f + margin
        val bitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(lightBackground)

        val headerPaint = createTextPaint(14f * density, textColor, bold = false)
        val titlePaint = createTextPaint(16f * density, textColor, bold = true)
        // The first line is bold; when title is null, that line is the brand name.
        headerLines.forEachIndexed { index, line ->
            val paint = if (index == 0) titlePaint else headerPaint
            val text = ellipsizeText(line, paint, width - margin * 2)
            canvas.drawText(text, margin, margin + lineHeight * (index + 1) - 4f * density, paint)
        }

        // Centers the grid; when the 320 dp floor applies, left is larger than margin.
        val left = (width - gridWidth) / 2f
        val top = margin + headerHeight
        val fillPaint = Paint()
        val keyPaint = createTextPaint(cell * 0.36f, Color.WHITE, bold = false).apply { textAlign = Paint.Align.CENTER }
        blueprint.matrix.forEachIndexed { row, keys ->
            keys.forEachIndexed { column, key ->
                val x = left + column * cell
                val y = top + row * cell
                val color = blueprint.colorMap[key]
                // Keys without a color in colorMap get a white cell and no label.
                if (color == null) {
                    fillPaint.color = Color.WHITE
                    canvas.drawRect(x, y, x + cell, y + cell, fillPaint)
                } else {
                    fillPaint.color = color
                    canvas.drawRect(x, y, x + cell, y + cell, fillPaint)
                    keyPaint.color = contrastTextColor(color)
                    // The label is ellipsized to the cell width and colored by contrastTextColor
                    // against the fill.
                    drawCenteredText(canvas, ellipsizeText(key, keyPaint, cell), x + cell / 2f, y + cell / 2f, keyPaint)
                }
            }
        }
        // Normal lines are 1 px at any density; the heavier lines scale with density.
        val normalLine = Paint().apply { color = gridLineColor; strokeWidth = 1f }
        val minorLine = Paint().apply { color = darkGray; strokeWidth = 1.5f * density }
        val majorLine = Paint().apply { color = textColor; strokeWidth = 2f * density }
        // columns + 1 lines bound the columns cells; index starts at 1 so pickKeyPaint maps the
        // first line to position 0.
        for (index in 1..blueprint.columns + 1) {
            val x = left + (index - 1) * cell
            canvas.drawLine(x, top, x, top + gridHeight, pickKeyPaint(index, blueprint.columns, normalLine, minorLine, majorLine))
        }
        for (index in 1..blueprint.rows + 1) {
            val y = top + (index - 1) * cell
            canvas.drawLine(left, y, left + gridWidth, y, pickKeyPaint(index, blueprint.rows, normalLine, minorLine, majorLine))
        }

        val legendTop = top + gridHeight + margin
        val legendWidth = (width - margin * 2) / legendColumns
        val swatch = lineHeight
        blueprint.colors.forEachIndexed { index, item ->
            val x = margin + (index % legendColumns) * legendWidth
            // The legend fills row by row: index 4 with 3 columns lands in column 1, row 1.
            val y = legendTop + (index / legendColumns) * lineHeight * 1.5f
            fillPaint.color = item.color
            canvas.drawRect(x, y, x + swatch, y + swatch, fillPaint)
            val label = ellipsizeText("${item.key} ×${item.count}", headerPaint, legendWidth - swatch - 8f * density)
            canvas.drawText(label, x + swatch + 4f * density, y + swatch - 4f * density, headerPaint)
        }
        return bitmap
    }
}
