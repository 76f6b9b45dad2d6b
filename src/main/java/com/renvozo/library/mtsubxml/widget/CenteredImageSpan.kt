/*
 * Draws an inline drawable centered on the middle of the text line instead of resting on the
 * baseline. draw shifts the canvas so the drawable's middle lands halfway between ascent and
 * descent, and getSize reports the drawable's right bound as the span width.
 */
package com.renvozo.library.mtsubxml.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

// 自定义 ImageSpan 类
class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable ?: return

        val fm = paint.fontMetricsInt

        // 计算文本的垂直中心位置
        val textBaseline = y + (fm.descent + fm.ascent) / 2f

        // 计算图片的垂直位置，使其居中
        val transY = textBaseline - drawable.bounds.bottom / 2f

        // 绘制图片
        canvas.save()
        // With y=100, ascent=-40 and descent=10, the center is 85; a drawable whose bounds bottom
        // is 30 is moved to 70, so it spans 70 to 100.
        canvas.translate(x, transY)
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = drawable ?: return super.getSize(paint, text, start, end, fm)
        // When a drawable exists, fm is never adjusted here, so the image does not enlarge the
        // line's ascent or descent.
        return drawable.bounds?.right?: super.getSize(paint, text, start, end, fm)
    }
}
