package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/** A frame that clips its content to rounded corners, each corner's radius set on its own. */
class RoundedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val radii = FloatArray(8)
    private val path = Path()
    private val bounds = RectF()

    fun setTopLeftRadius(radius: Float) = setCorner(0, radius)

    fun setTopRightRadius(radius: Float) = setCorner(1, radius)

    fun setBottomRightRadius(radius: Float) = setCorner(2, radius)

    fun setBottomLeftRadius(radius: Float) = setCorner(3, radius)

    private fun setCorner(corner: Int, radius: Float) {
        radii[corner * 2] = radius
        radii[corner * 2 + 1] = radius
    }

    override fun dispatchDraw(canvas: Canvas) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(bounds, radii, Path.Direction.CW)
        val count = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
    }
}
