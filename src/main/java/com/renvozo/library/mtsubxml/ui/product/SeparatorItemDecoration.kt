/*
 * Draws a horizontal separator band under every RecyclerView row except the last. Its colour comes
 * from the talnenix_color_strokeSeparator theme attribute, resolved once at construction.
 * getItemOffsets reserves the space, and onDraw paints into it for each attached child.
 */
package com.renvozo.library.mtsubxml.ui.product

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R

class SeparatorItemDecoration(
    private val startInset: Int,
    private val endInset: Int,
    private val separatorHeight: Int,
    context: Context
) :
    RecyclerView.ItemDecoration() {
    private val paint = Paint()

    init {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(
            R.attr.talnenix_color_strokeSeparator,
            typedValue,
            true
        )
        paint.color = typedValue.data
    }

    /**
     * 设置分割线的布局范围
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Reserves separatorHeight pixels below every item, including the last, even though onDraw
        // paints nothing under the last one.
        outRect.set(0, 0, 0, separatorHeight)
    }

    /**
     * 绘制分割线
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The band spans the list's padded width minus both insets; e.g. width 1080, no padding
        // and insets of 48 give left 48 and right 1032.
        val left = parent.paddingLeft + startInset
        val right = parent.width - parent.paddingRight - endInset
        val childCount = parent.childCount
        val itemCount = parent.adapter?.itemCount ?: 0
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            // 最后一项下方不绘制
            if (parent.getChildAdapterPosition(child) == itemCount - 1) continue

            val params = child.layoutParams as RecyclerView.LayoutParams

            val drawTop = child.bottom + params.bottomMargin
            // The painted height is half of separatorHeight by integer division, so 4 paints
            // drawTop to drawTop + 2, and 1 gives a zero-height rectangle.
            val drawBottom = separatorHeight / 2 + drawTop
            c.drawRect(left.toFloat(), drawTop.toFloat(), right.toFloat(), drawBottom.toFloat(), paint)
        }
    }
}
