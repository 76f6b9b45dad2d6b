/*
 * An image span that centres its drawable vertically in the line, optionally flipped upside down.
 * getSize stretches the line metrics around the font's midpoint so the image fits, and draw
 * centres it between the line's top and bottom.
 */
package com.renvozo.library.account.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

class AccountImageSpan(drawable: Drawable, val rotate: Boolean = false) :
    ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE) {

    override fun draw(canvas: Canvas, text: CharSequence?,
                      start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val draw = getDrawable() ?: return
        val h1 = bottom - top
        val h2 = draw.getBounds().height()
        canvas.save()

        val transY = h1 / 2 - h2 / 2
        // Rotated spans are drawn mirrored vertically
        if (rotate) {
            canvas.scale(1F, -1F)
            // After scale(1, -1), y is negated, so translating by the negated bottom edge puts the
            // flipped image in the same centred slot.
            canvas.translate(x, -(top + transY + h2).toFloat())
        } else {
            canvas.translate(x, top + transY.toFloat())
        }
        draw.draw(canvas)
        canvas.restore()
    }


    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int,
                         fontMetricsInt: Paint.FontMetricsInt?): Int {
        var d = getDrawable()
        var rect = d.getBounds()

        if (fontMetricsInt != null) {
            val fmPaint = paint.getFontMetricsInt()
            val fontHeight = fmPaint.descent - fmPaint.ascent
            val drHeight = rect.bottom - rect.top
            // For example, ascent -30 and descent 10 give fontHeight 40 and centerY -10. A 24-high
            // drawable then sets ascent to -22 and bottom to 2.
            val centerY = fmPaint.ascent + fontHeight / 2
            fontMetricsInt.ascent = centerY - drHeight / 2
            fontMetricsInt.top = fontMetricsInt.ascent
            fontMetricsInt.bottom = centerY + drHeight / 2
            fontMetricsInt.descent = fontMetricsInt.bottom
        }
        // The width is rect.right, which equals the image width only when the bounds start at left
        // 0.
        return rect.right
    }
}
