/*
 * Draws a row of pill-shaped cells over a rounded track to show which banner page is current.
 * Setting cellCount or currentPosition redraws the view. Both colors come from styled attributes,
 * with the declared values as defaults. Sizes are fixed dp values converted to pixels once, at
 * construction. onMeasure asks for a width that grows with cellCount and a height of one dot
 * diameter.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.renvozo.library.mtsubxml.R

class BannerIndicator(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {
    var cellCount = 0
        set(value) {
            field = value
            invalidate()
        }
    var currentPosition = 0
        set(value) {
            field = value
            invalidate()
        }
    val paint: Paint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * The dp value is converted to pixels by adding 0.5 before truncating. At density 3, RADIUS 2
     * gives 6 px and SPACING 4 gives 12 px.
     */
    val dotRadius: Int =
        (RADIUS * context.resources.displayMetrics.density + 0.5f).toInt()
    val dotSpacing: Int =
        (SPACING * context.resources.displayMetrics.density + 0.5f).toInt()
    var selectedColor = Color.parseColor("#00000000")
    var unselectedColor = Color.parseColor("#00000000")
    val rect = RectF()

    init {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.talnenix_BannerIndicator,
            0,
            0
        )
        selectedColor = array.getColor(
            R.styleable.talnenix_BannerIndicator_talnenix_indicatorColor_selected,
            selectedColor
        )
        unselectedColor = array.getColor(
            R.styleable.talnenix_BannerIndicator_talnenix_indicatorColor_unselected,
            unselectedColor
        )
        array.recycle()
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The track is drawn before the cells, in the unselected color.
        val diameter = dotRadius * 2.0f
        // The track width grows per cell. With dotRadius 6 and dotSpacing 12 the diameter is 12,
        // so two cells and no padding give (24 + 12) * 2 + 12 = 84 px.
        val width = (2 * diameter + dotSpacing) * cellCount + paddingLeft + diameter
        val radius = diameter / 2.0f
        // top is always 0 because radius equals dotRadius, so both the track and the cells start
        // at the view's top edge.
        val top = radius - dotRadius
        rect.set(
            paddingLeft.toFloat(),
            top,
            width + paddingLeft,
            diameter + top
        )
        paint.color = unselectedColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        for (i in 0 until cellCount) {
            // Only the cell at currentPosition gets selectedColor. A position outside 0 until
            // cellCount leaves every cell in the other color.
            paint.color = if (i == currentPosition) selectedColor else Color.parseColor("#00000000")
            val diameter = dotRadius * 2.0f
            // Each cell is four diameters wide and cells start 2 * diameter + dotSpacing apart.
            // With the numbers above, each cell is 48 px wide and they start at 36 px steps.
            val width = 4.0f * diameter
            val left = (width / 2 + dotSpacing) * i + paddingLeft
            val radius = diameter / 2.0f
            val top = radius - dotRadius
            rect.set(left, top, width + left, diameter + top)
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With dotRadius 6, dotSpacing 12, no padding and three cells, this asks for 36 * 3 + 12 =
        // 120 px of width and 12 px of height, before resolveSize applies the parent's limits.
        setMeasuredDimension(
            View.resolveSize(
                2 * paddingLeft + paddingRight + (4 * dotRadius + dotSpacing) * cellCount + 2 * dotRadius,
                widthMeasureSpec
            ),
            View.resolveSize(2 * dotRadius, heightMeasureSpec)
        )
    }

    companion object {
        private const val RADIUS = 2
        private const val SPACING = 4
    }
}
