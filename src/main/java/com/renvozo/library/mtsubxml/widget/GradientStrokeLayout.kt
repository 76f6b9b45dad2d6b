/*
 * Constraint layout that clips its children to a rounded rectangle and then draws a border over
 * them. Stroke model 1 draws one solid rounded stroke. Any other model draws a horizontal gradient
 * border: the straight edges use a LinearGradient shader, and the four corner arcs use single
 * colours sampled from the same gradient. A centre colour of exactly 256 selects two colours, and
 * any other value selects three. init reads these attributes after the parent constructor has
 * applied its own background.
 */
package com.renvozo.library.mtsubxml.widget

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import com.renvozo.library.mtsubxml.R

class GradientStrokeLayout(context: Context, attrs: AttributeSet?) : TalneNixGradientBackgroundLayout(
    context, attrs, 0
) {

    companion object {

        private const val defaultStrokeModel = 0

        /**
         * Gives the colour at position x of a start-to-end gradient spanning range; e.g. x 8 over
         * range 200 blends at fraction 0.04.
         */
        private fun evaluateTwoColor(
            range: Float,
            gradientStrokeLayout: GradientStrokeLayout,
            x: Float
        ): Int {
            return ArgbEvaluator().evaluate(
                x / range,
                gradientStrokeLayout.gradientStartColor,
                gradientStrokeLayout.gradientEndColor
            ) as Int
        }

        /**
         * Gives the colour at position x of a start-centre-end gradient, with the centre at half
         * of range, matching the stops 0, 0.5 and 1 used for the shader. E.g. fraction 0.25 gives
         * an even mix of start and centre, and 0.75 an even mix of centre and end.
         */
        private fun evaluateThreeColor(
            range: Float,
            gradientStrokeLayout: GradientStrokeLayout,
            x: Float
        ): Int {
            val fraction = x / range
            return if (fraction <= 0.5f) {
                ArgbEvaluator().evaluate(
                    fraction / 0.5f,
                    gradientStrokeLayout.gradientStartColor,
                    gradientStrokeLayout.gradientCenterColor
                ) as Int
            } else {
                ArgbEvaluator().evaluate(
                    (fraction - 0.5f) / 0.5f,
                    gradientStrokeLayout.gradientCenterColor,
                    gradientStrokeLayout.gradientEndColor
                ) as Int
            }
        }
    }

    /**
     * The default is 4 dp. talnenix_gsl_radius overrides it when set.
     */
    var cornerRadius: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)

    /**
     * The colours default to 0 unless attributes set them. Since only 256 selects two colours, an
     * unset centre colour leads to the three-colour gradient. Assigning these fields does not
     * redraw the view.
     */
    var gradientStartColor: Int = 0
    var gradientEndColor: Int = 0
    var gradientCenterColor: Int = 0
    var strokeColor: Int = 0

    /**
     * Value 1 selects the solid stroke; every other value, including the default 0, selects the
     * gradient border.
     */
    private var strokeModel: Int =
        defaultStrokeModel
    private var strokeWidth: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.talnenix_GradientStrokeLayout)
            cornerRadius = typedArray.getDimension(R.styleable.talnenix_GradientStrokeLayout_talnenix_gsl_radius, cornerRadius)
            strokeModel = typedArray.getInt(R.styleable.talnenix_GradientStrokeLayout_talnenix_gsl_stroke_model, strokeModel)
            strokeWidth = typedArray.getDimension(R.styleable.talnenix_GradientStrokeLayout_talnenix_gsl_stroke_width, strokeWidth)
            strokeColor = typedArray.getColor(R.styleable.talnenix_GradientStrokeLayout_talnenix_gsl_stroke_color, strokeColor)
            gradientEndColor = typedArray.getColor(R.styleable.talnenix_GradientStrokeLayout_talnenix_gsl_gradient_end_color, gradientEndColor)
            gradientCenterColor = typedArray.getColor(R.styleable.talnenix_GradientStrokeLayout_talnenix_gsl_gradient_center_color, gradientCenterColor)
            gradientStartColor = typedArray.getColor(R.styleable.talnenix_GradientStrokeLayout_talnenix_gsl_gradient_start_color, gradientStartColor)
            typedArray.recycle()
        }
    }

    /**
     * Redraws only when the value changes; postInvalidate allows calls from outside the UI thread.
     */
    fun setStrokeModel(strokeModel: Int) {
        if (strokeModel != this.strokeModel) {
            this.strokeModel = strokeModel
            postInvalidate()
        }
    }

    fun setStrokeWidth(strokeWidth: Float) {
        if (strokeWidth != this.strokeWidth) {
            this.strokeWidth = strokeWidth
            postInvalidate()
        }
    }

    /**
     * Scratch rectangle reused for every shape in dispatchDraw; after a draw it holds the last
     * rectangle set.
     */
    val strokeRect: RectF = RectF()

    private val paint: Paint by lazy {
        Paint()
    }

    /**
     * Replaces any background set by the parent with a solid rounded rectangle using the current
     * cornerRadius. Later radius changes do not update this drawable.
     */
    fun setSolidBackgroundColor(color: Int) {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = cornerRadius
        drawable.setColor(color)
        background = drawable
    }

    override fun dispatchDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()

        var saveCount = -1
        // Clips only when the size and radius are positive. Otherwise saveCount stays -1, so no
        // restore is attempted.
        if (w > 0 && h > 0 && cornerRadius > 0) {
            // 按圆角裁剪内容区域
            val contentRegionPath = Path().apply {
                val cornerRoundRect = RectF(0f, 0f, w, h)
                addRoundRect(
                    cornerRoundRect, cornerRadius, cornerRadius, Path.Direction.CW
                )
            }
            saveCount = canvas.save()
            canvas.clipPath(contentRegionPath)
        }
        super.dispatchDraw(canvas)
        if (saveCount >= 0) canvas.restoreToCount(saveCount)
        // The border is drawn after the canvas is restored, so it lies over the children and is
        // not clipped. Nothing is drawn for an empty view or a strokeWidth of 0.
        if (w <= 0 || h <= 0) return
        val width = strokeWidth
        if (width == 0f) return
        // A stroke is centred on its path, so arcs and the solid outline are inset by half the
        // width to stay inside the view; e.g. width 2 insets by 1.
        val halfStroke = width * 0.5F
        // Holds twice cornerRadius, the side of the square box around each corner arc. E.g. radius
        // 8 with width 2 gives a top-left arc box from 1 to 15.
        val innerRadius = cornerRadius * 2f
        when (strokeModel) {
            1 -> {
                strokeRect.set(halfStroke, halfStroke, w - halfStroke, h - halfStroke)
                // The shader is cleared because the shared paint may still hold the gradient
                // shader from an earlier draw.
                paint.shader = null
                paint.color = strokeColor
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = width
                canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, paint)
                return
            }

            else -> {}
        }
        paint.strokeCap = Paint.Cap.SQUARE
        paint.strokeWidth = width
        // 中间色为 256 时使用双色渐变
        if (gradientCenterColor == 256) {
            // With null positions the two colours spread evenly from x 0 to the full width,
            // matching evaluateTwoColor.
            val gradient = LinearGradient(
                0f, 0f,
                w, 0f,
                intArrayOf(gradientStartColor, gradientEndColor),
                null,
                Shader.TileMode.CLAMP
            )
            paint.style = Paint.Style.STROKE
            // Arcs use a plain colour rather than the shader, sampled at each corner's centre x:
            // cornerRadius for the left corners and w - cornerRadius for the right.
            paint.shader = null
            // 左上四分之一圆
            paint.color = evaluateTwoColor(w, this, cornerRadius)
            strokeRect.set(halfStroke, halfStroke, innerRadius - halfStroke, innerRadius - halfStroke)
            canvas.drawArc(strokeRect, 180f, 90f, false, paint)
            // 右上四分之一圆
            paint.color = evaluateTwoColor(w, this, w - cornerRadius)
            strokeRect.set(
                w - innerRadius + halfStroke,
                halfStroke,
                w - halfStroke,
                innerRadius - halfStroke
            )
            canvas.drawArc(strokeRect, 270f, 90f, false, paint)
            // 右下四分之一圆
            paint.color = evaluateTwoColor(w, this, w - cornerRadius)
            strokeRect.set(
                w - innerRadius + halfStroke,
                h - innerRadius + halfStroke,
                w - halfStroke,
                h - halfStroke
            )
            canvas.drawArc(strokeRect, 0f, 90f, false, paint)
            // 左下四分之一圆
            paint.color = evaluateTwoColor(w, this, cornerRadius)
            strokeRect.set(
                halfStroke,
                h - innerRadius + halfStroke,
                innerRadius - halfStroke,
                h - halfStroke
            )
            canvas.drawArc(strokeRect, 90f, 90f, false, paint)
            // Straight edges are filled rectangles one stroke width thick, coloured by the shader
            // according to x. The top and bottom edges run between the arcs; e.g. w 200, radius 8
            // and width 2 give a top edge from 8 to 192 and from 0 to 2.
            paint.style = Paint.Style.FILL
            paint.shader = gradient
            // 线
            strokeRect.set(cornerRadius, 0F, w - cornerRadius, width)
            canvas.drawRect(strokeRect, paint)
            strokeRect.set(cornerRadius, h - width, w - cornerRadius, h)
            canvas.drawRect(strokeRect, paint)
            strokeRect.set(0F, cornerRadius, width, h - cornerRadius)
            canvas.drawRect(strokeRect, paint)
            strokeRect.set(w - width, cornerRadius, w, h - cornerRadius)
            canvas.drawRect(strokeRect, paint)
        } else {
            // 三色
            val gradient = LinearGradient(
                0f, 0f,
                w, 0f,
                intArrayOf(
                    gradientStartColor,
                    gradientCenterColor,
                    gradientEndColor
                ),
                floatArrayOf(0.0f, 0.5f, 1.0f),
                Shader.TileMode.CLAMP
            )
            // Same corner and edge layout as the two-colour branch, with corner colours from
            // evaluateThreeColor to match the three-stop shader.
            paint.style = Paint.Style.STROKE
            paint.shader = null
            // 左上四分之一圆
            paint.color = evaluateThreeColor(w, this, cornerRadius)
            strokeRect.set(halfStroke, halfStroke, innerRadius - halfStroke, innerRadius - halfStroke)
            canvas.drawArc(strokeRect, 180f, 90f, false, paint)
            // 右上四分之一圆
            paint.color = evaluateThreeColor(w, this, w - cornerRadius)
            strokeRect.set(
                w - innerRadius + halfStroke,
                halfStroke,
                w - halfStroke,
                innerRadius - halfStroke
            )
            canvas.drawArc(strokeRect, 270f, 90f, false, paint)
            // 右下四分之一圆
            paint.color = evaluateThreeColor(w, this, w - cornerRadius)
            strokeRect.set(
                w - innerRadius + halfStroke,
                h - innerRadius + halfStroke,
                w - halfStroke,
                h - halfStroke
            )
            canvas.drawArc(strokeRect, 0f, 90f, false, paint)
            // 左下四分之一圆
            paint.color = evaluateThreeColor(w, this, cornerRadius)
            strokeRect.set(
                halfStroke,
                h - innerRadius + halfStroke,
                innerRadius - halfStroke,
                h - halfStroke
            )
            canvas.drawArc(strokeRect, 90f, 90f, false, paint)
            paint.style = Paint.Style.FILL
            paint.shader = gradient
            // 线
            strokeRect.set(cornerRadius, 0F, w - cornerRadius, width)
            canvas.drawRect(strokeRect, paint)
            strokeRect.set(cornerRadius, h - width, w - cornerRadius, h)
            canvas.drawRect(strokeRect, paint)
            strokeRect.set(0F, cornerRadius, width, h - cornerRadius)
            canvas.drawRect(strokeRect, paint)
            strokeRect.set(w - width, cornerRadius, w, h - cornerRadius)
            canvas.drawRect(strokeRect, paint)
        }
    }
}
