/*
 * Draws a vertical letter index at the right edge of the view. Touching or dragging over it picks
 * the section under the finger, reports it to onTouchingLetterChangedListener and shows it in a
 * rounded bubble centred in the view. mIndexBarRect, built by initIndexBarRect from the view size
 * and section count, is shared by hit testing, the y-to-section mapping and drawing, so all three
 * agree. State changes post mFrameCallback to the Choreographer, which invalidates on the next
 * frame. Releasing or cancelling the touch clears currentSection, which hides the bubble.
 */
package com.renvozo.library.account.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View

import com.renvozo.library.account.R

import app.AppContextHolder
import dimen.DimenConverter

import java.util.ArrayList

class AccountSideBar : View {

    /**
     * Section shown in the preview bubble; an empty value means no bubble is drawn.
     */
    private var currentSection = ""

    private val mDensity: Float
    private val mScaledDensity: Float
    private val mIndexbarWidth: Int
    private val mIndexbarMargin: Int
    private val mPreviewPadding: Int

    private var mIsIndexing = false
    private val mChoreographer: Choreographer
    private val mFrameCallback: Choreographer.FrameCallback
    private var mIndexBarRect: Rect

    private val alphaColor: Int

    /**
     * Before the first layout, width and height are 0, so the bounds computed here are replaced
     * when onLayout runs with a real size.
     */
    var sections: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            initIndexBarRect()
            mChoreographer.postFrameCallback(mFrameCallback)
        }

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    var onTouchingLetterChangedListener: OnTouchingLetterChangedListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mDensity = context.resources.displayMetrics.density
        mScaledDensity = context.resources.displayMetrics.scaledDensity

        mIndexbarWidth = DimenConverter.dpToPx(AppContextHolder.application, 16f)
        mIndexbarMargin = DimenConverter.dpToPx(AppContextHolder.application, 6f)
        mPreviewPadding = DimenConverter.dpToPx(AppContextHolder.application, 8f)

        mChoreographer = Choreographer.getInstance()
        mFrameCallback = Choreographer.FrameCallback {
            invalidate()
        }

        mIndexBarRect = Rect()

        val typedArray =
            context.obtainStyledAttributes(R.styleable.cosmos_colors_set)
        alphaColor =
            typedArray.getColor(
                R.styleable.cosmos_colors_set_color_content_aZIndex,
                Color.parseColor("#F7F7F8")
            )
        typedArray.recycle()
    }

    /**
     * Horizontally, only the bar's left edge is checked, so any point to its right counts;
     * vertically, the full bar height is accepted.
     */
    private fun contains(x: Float, y: Float): Boolean {
        return x >= mIndexBarRect.left && y >= mIndexBarRect.top && y <= mIndexBarRect.top + mIndexBarRect.height()
    }

    /**
     * Splits the bar, minus its top and bottom margins, into equal slots. Example: top 318, height
     * 364, margin 12 and 10 sections give slots of (364 - 24) / 10 = 34, so y = 400 gives (400 -
     * 318 - 12) / 34 = 2, which selects sections[2]. Points above the first slot return the first
     * section, and points past the last slot are clamped to the last.
     */
    private fun getSectionByPoint(y: Int): String {
        if (sections.size == 0) {
            return ""
        }

        if (y < mIndexBarRect.top + mIndexbarMargin) {
            return sections[0]
        }

        val sectionHeight =
            (mIndexBarRect.height() - 2 * mIndexbarMargin) / sections.size
        val pos = (y - mIndexBarRect.top - mIndexbarMargin) / sectionHeight
        return sections[if (pos > sections.size - 1) sections.size - 1 else pos]
    }

    private fun getSuspensionColor(): Int {
        return Color.parseColor("#FFFFFF")
    }

    /**
     * Gives each section 17 dp plus a margin above and below, and centres the bar vertically.
     * Example: with 34 px per item, 10 sections and a 12 px margin, the total is 364 px, so a 1000
     * px view gets top 318. If the top is not positive, or there are no sections, the bar spans
     * the full height inset by the margin.
     */
    private fun initIndexBarRect() {
        val width = width
        val height = height

        mIndexBarRect =
                if (sections.isNotEmpty()) {
                    val itemHeight = DimenConverter.dpToPx(AppContextHolder.application, 17f)
                    val totalHeight = itemHeight * sections.size + 2 * mIndexbarMargin
                    val top = (height - totalHeight) / 2
                    if (top > 0) {
                        Rect(width - mIndexbarWidth, top, width, top + totalHeight)
                    } else {
                        Rect(
                            width - mIndexbarMargin - mIndexbarWidth,
                            mIndexbarMargin,
                            width - mIndexbarMargin,
                            height - mIndexbarMargin
                        )
                    }
                } else {
                    Rect(
                        width - mIndexbarMargin - mIndexbarWidth,
                        mIndexbarMargin,
                        width - mIndexbarMargin,
                        height - mIndexbarMargin
                    )
                }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        if (currentSection.isNotEmpty()) {
            val bubblePaint = Paint()
            bubblePaint.apply {
                color = Color.parseColor("#535359")
                alpha = 255
                isAntiAlias = true
                setShadowLayer(3f, 0f, 0f, Color.argb(64, 0, 0, 0))
            }

            val bubbleTextPaint = Paint()
            bubbleTextPaint.apply {
                color = getSuspensionColor()
                isAntiAlias = true
                textSize = 40 * mScaledDensity
            }

            val textWidth = bubbleTextPaint.measureText(currentSection)
            val padding = 2 * mPreviewPadding
            // The bubble is square, with a side equal to the text's line height plus padding on
            // both sides, and it is centred in the whole view rather than the bar.
            val bubbleSize = padding + bubbleTextPaint.descent() - bubbleTextPaint.ascent()

            val bubbleRect =
                RectF(
                    (width - bubbleSize) / 2,
                    (height - bubbleSize) / 2,
                    (width + bubbleSize) / 2,
                    (height + bubbleSize) / 2
                )

            canvas.drawRoundRect(
                bubbleRect,
                16 * mDensity,
                16 * mDensity,
                bubblePaint
            )

            // Subtracting ascent, which is negative, turns the top padding into a baseline.
            canvas.drawText(
                currentSection,
                bubbleRect.left + (bubbleSize - textWidth) / 2 - 1,
                bubbleRect.top + mPreviewPadding - bubbleTextPaint.ascent() + 1,
                bubbleTextPaint
            )
        }

        val paint = Paint().apply {
            color = alphaColor
            alpha = 255
            isAntiAlias = true
            textSize = 11 * mScaledDensity
            isFakeBoldText = true
        }

        if (sections.isNotEmpty()) {
            // Uses the same slot height as getSectionByPoint, so each letter is drawn where a
            // touch selects it; halfExtra centres the line box within its slot.
            val itemHeight = (mIndexBarRect.height() - 2 * mIndexbarMargin) / sections.size
            val extra = itemHeight - (paint.descent() - paint.ascent())
            val halfExtra = extra / 2

            for (i in sections.indices) {
                // Letters are centred within a box as wide as the text size, starting at the bar's
                // left edge, not within the bar's width.
                val letterOffsetX =
                    (paint.textSize - paint.measureText(sections[i])) / 2

                canvas.drawText(
                    sections[i],
                    mIndexBarRect.left + letterOffsetX,
                    mIndexBarRect.top + mIndexbarMargin + i * itemHeight + halfExtra - paint.ascent(),
                    paint
                )
            }
        }
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            initIndexBarRect()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Returning true claims the gesture so that later MOVE and UP events arrive here; a
            // press outside the bar falls through to View's handling.
            MotionEvent.ACTION_DOWN -> {
                if (contains(ev.x, ev.y)) {
                    mIsIndexing = true
                    currentSection = getSectionByPoint(ev.y.toInt())
                    val section = currentSection
                    onTouchingLetterChangedListener?.onTouchingLetterChanged(section)
                    mChoreographer.postFrameCallback(mFrameCallback)
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (mIsIndexing) {
                    if (contains(ev.x, ev.y)) {
                        currentSection = getSectionByPoint(ev.y.toInt())
                        val section: String = currentSection
                        onTouchingLetterChangedListener?.onTouchingLetterChanged(section)
                        mChoreographer.postFrameCallback(mFrameCallback)
                        return true
                    }
                    // A move outside the bar leaves currentSection and the bubble unchanged.
                    return false
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                currentSection = ""
                mChoreographer.postFrameCallback(mFrameCallback)
            }

            // Cancel and up both clear the bubble and redraw, and the event still passes on to
            // View.
            MotionEvent.ACTION_UP -> {
                currentSection = ""
                mChoreographer.postFrameCallback(mFrameCallback)
            }
        }

        return super.onTouchEvent(ev)
    }
}
