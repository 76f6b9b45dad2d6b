package com.renvozo.belrovio.business.creation.decompose

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

/** Decompose 图纸绘制的颜色、文本及画笔辅助函数 */
object DecomposeDrawUtils {
    internal val textColor = Color.rgb(57, 57, 57)
    internal val textColorFaded = Color.argb(51, 57, 57, 57)
    internal val lightBackground = Color.rgb(245, 245, 245)
    internal val gridLineColor = Color.rgb(208, 208, 208)
    internal val darkGray = Color.rgb(66, 66, 66)

    data class MatrixKeyLayout(val text: String, val textSize: Float)
    data class PaletteColor(val key: String, val displayKey: String, val hex: String, val color: Int)

    /** 亮度高于阈值时返回半透明黑色，否则返回白色 */
    internal fun contrastTextColor(color: Int): Int {
        // Weighted channel sum with 0.299/0.587/0.114, giving a range of 0..255. Pure yellow (255,
        // 255, 0) scores about 225.9, which is over 158, so it gets dark text.
        val luminance = Color.red(color) * 0.299f +
            Color.green(color) * 0.587f +
            Color.blue(color) * 0.114f
        return if (luminance > 158f) Color.argb(210, 0, 0, 0) else Color.WHITE
    }

    internal fun drawCenteredText(canvas: Canvas, text: String, cx: Float, cy: Float, paint: Paint) {
        // Ascent is negative and descent positive. Shifting the baseline by half their sum centres
        // the glyphs on cy. For example, ascent -30 and descent 8 give y = cy + 11.
        val y = cy - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(text, cx, y, paint)
    }


    internal fun ellipsizeText(text: String, paint: Paint, maxWidth: Float): String {
        if (paint.measureText(text) <= maxWidth) return text
        var end = text.length
        // Drops one character at a time until the text plus "…" fits. If nothing fits, only "…" is
        // returned, even if it is wider than maxWidth.
        while (end > 0 && paint.measureText(text.substring(0, end) + "…") > maxWidth) {
            end--
        }
        return text.substring(0, end) + "…"
    }

    /** 0 与 count + 2 为两端；其余按 index - 1 计，首尾及每 10 格用 majorPaint，每 5 格用 minorPaint */
    internal fun pickKeyPaint(index: Int, count: Int, normalPaint: Paint, minorPaint: Paint, majorPaint: Paint): Paint {
        // With count = 20, index 0 and 22 use majorPaint. Index 1 (position 0), 11 (position 10)
        // and 21 (position 20) also use majorPaint, and index 6 (position 5) uses minorPaint.
        if (index == 0 || index == count + 2) return majorPaint
        val position = index - 1
        return when {
            position == 0 || position == count || position % 10 == 0 -> majorPaint
            position % 5 == 0 -> minorPaint
            else -> normalPaint
        }
    }

    fun normalizeHexColor(hex: String): String? {
        val stripped = hex.trim().removePrefix("#").uppercase()
        // Exactly six hex digits, after an optional "#", are accepted in either case. Three- and
        // eight-digit forms return null.
        if (stripped.length != 6 || !stripped.all { it.isDigit() || it in 'A'..'F' }) return null
        return "#$stripped"
    }

    fun resolveKeyLabel(key: String, colorMap: LinkedHashMap<String, PaletteColor>, colorLabels: LinkedHashMap<String, String>): String {
        val normalizedKey = key.trim().uppercase()
        if (normalizedKey.isEmpty() || normalizedKey == "ERASE") return normalizedKey
        if (normalizedKey in colorMap) return normalizedKey
        // colorLabels is keyed by the "#RRGGBB" uppercase form. Without a match, the trimmed
        // uppercase key is returned.
        return normalizeHexColor(key)?.let { colorLabels[it] } ?: normalizedKey
    }

    internal fun createTextPaint(textSize: Float, textColor: Int, bold: Boolean): Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            this.textSize = textSize
            typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
}
